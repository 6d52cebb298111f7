/*
 * Test result that wraps a recorded audio file. close calls delete on that file and marks the
 * result invalid only when auto-delete is on, which the one-argument constructor enables.
 */
package com.telsalor.multisensesdk;

public class MSVoiceTestResult extends MSTestResult {
  VirtualFile audioFile;
  boolean mIsValid;
  boolean mAutoDelete;
  MSVoiceTestResult(VirtualFile audioFile) {
    this(audioFile, true);
  }

  MSVoiceTestResult(VirtualFile audioFile, boolean autoDelete) {
    this.audioFile = audioFile;
    mIsValid = true;
    mAutoDelete = autoDelete;
  }

  @Override
  void close() {
    if (mAutoDelete) {
      audioFile.delete();
      mIsValid = false;
    }
  }

  @Override
  boolean isValid() {
    return mIsValid;
  }
}
