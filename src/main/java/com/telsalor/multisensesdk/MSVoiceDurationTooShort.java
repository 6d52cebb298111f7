/*
 * Unchecked exception that carries the minimum recording length; for 3 the message reads
 * "Recording must be at least 3 seconds long".
 */
package com.telsalor.multisensesdk;

public class MSVoiceDurationTooShort extends RuntimeException {
  private int mMinDuration;
  public MSVoiceDurationTooShort(int minDuration) {
    super("Recording must be at least " + minDuration + " seconds long");
    mMinDuration = minDuration;
  }

  public int getMinDuration() {
    return mMinDuration;
  }
}
