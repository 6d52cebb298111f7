/*
 * Holds the retry limit for a fingerprint test and writes it to a Parcel, so it can travel inside
 * Android bundles and intents.
 */
package com.telsalor.multisensesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MSFingerTestParameters implements MSTestParameters {

    /**
     * Rebuilds an instance by reading the single int that writeToParcel wrote, so the read and
     * write order must stay matched if fields are added.
     */
    public static final Parcelable.Creator<MSFingerTestParameters> CREATOR = new Parcelable.Creator<MSFingerTestParameters>() {
        @Override
        public MSFingerTestParameters createFromParcel(Parcel in) {
            return new MSFingerTestParameters(in);
        }

        @Override
        public MSFingerTestParameters[] newArray(int size) {
            return new MSFingerTestParameters[size];
        }
    };
    /**
     * How many failed attempts are retried before the test fails.
     */
    int maxRetry;

    MSFingerTestParameters(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    protected MSFingerTestParameters(Parcel in) {
        maxRetry = in.readInt();
    }

    int getMaxRetry() {
        return maxRetry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxRetry);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }
}
