/*
 * Records one voice sample at a time through a PCMRecorder writing into a VirtualFile, and tracks
 * NOT_STARTED, RECORDING and STOPPED states. beginTest stores the callback and starts recording.
 * endTest or cancelTest stops the recording and reports through that stored callback. endTest
 * rejects recordings shorter than MSIConsts.MIN_RECORDING_DURATION seconds.
 */
package com.telsalor.multisensesdk;

import android.util.Log;

import java.io.IOException;
import java.util.Date;

public class MSVoiceTester implements MSTester {
  private State mState = State.NOT_STARTED;

  private MSTesterCallback mCallback;
  private Date mStartDate;
  private VirtualFile mVirtualFile;
  private PCMRecorder mRecorder;
  private final String TAG = "MSVoiceTester";
  private long mRecordStartTime;

  public void beginTest(MSTesterCallback callback) {
    // A second beginTest while recording fails through the new callback and leaves the running
    // recording and its stored callback untouched.
    if (mState == State.RECORDING) {
      callback.onFailure(new MSError(new IllegalStateException("Cannot start while already recording")));
      return;
    }

    mStartDate = new Date();
    mCallback = callback;
    try {
      startRecording();
      // Set only after start succeeds, so the measured length excludes the time spent preparing
      // and starting the recorder.
      mRecordStartTime = System.nanoTime();
    }
    catch (IOException e) {
      mCallback.onFailure(new MSError(e));
    }
  }

  public void endTest() {
    if (mState != State.RECORDING) {
      throw new IllegalStateException("No recording is in process");
    }
    stopRecording();
    // Whole seconds, truncated, so 4,999,000,000 ns gives 4.
    int durationInSeconds = (int)((System.nanoTime() - mRecordStartTime) / 1e9);

    if (durationInSeconds < MSIConsts.MIN_RECORDING_DURATION) {
      mCallback.onFailure(new MSError(new MSVoiceDurationTooShort(MSIConsts.MIN_RECORDING_DURATION)));
    } else {
      String task = MSITimingHelper.sharedInstance().getNewTask();
      MSITimingHelper.sharedInstance().timeEvent("starttest", MSBiometricTestType.VOICE, task, mStartDate);

      // Uses the VirtualFile of the recording just stopped; the next recording gets a fresh one,
      // because releaseMediaRecorder cleared mRecorder and initMediaRecorder then creates both
      // anew.
      MSTestResult result = new MSVoiceTestResult(mVirtualFile);
      result.timingTask = task;

      mCallback.onSuccess(result);
    }
  }

  public void cancelTest() {
    // Only a running recording is cancelled; its callback learns of it once the recorder stopped.
    if (mState == State.RECORDING) {
      stopRecording();
      mCallback.onCancel();
    }
  }

  public boolean isTestInProgress() {
    return (mState == State.RECORDING);
  }

  private void initMediaRecorder() {
    if (mRecorder == null) {
      mVirtualFile = new VirtualFile("record.wav");
      mRecorder = new PCMRecorder(mVirtualFile);
    }
  }

  private void releaseMediaRecorder() {
    mRecorder.stop();
    mRecorder.release();
    mRecorder = null;
  }

  private void startRecording() throws IOException {
    initMediaRecorder();
    try {
      mRecorder.prepare();
    } catch (IOException e) {
      Log.e(TAG, "prepare() failed");
      throw e;
    }

    mRecorder.start();
    mState = State.RECORDING;
  }

  private void stopRecording() {
    releaseMediaRecorder();
    mState = State.STOPPED;
  }

  private enum State {
    NOT_STARTED,
    RECORDING,
    STOPPED
  }
}
