/*
 * Holds an authentication flow's numeric ID, flow string and fallback string so they can be passed
 * between components through an Android Parcel.
 */
package com.telsalor.multisensesdk;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Represents a single authentication flow
 */
@SuppressWarnings({"WeakerAccess"})
public class MSAuthFlow implements Parcelable {
    private final int mID;
    private final String mFlow;
    private final String mFallback;

    MSAuthFlow(int id, String flow, String fallback) {
        mID = id;
        mFlow = flow;
        mFallback = fallback;
    }

    // Reads the int and then the two strings in the same order that writeToParcel writes them;
    // changing one order without the other corrupts the restored object.
    protected MSAuthFlow(Parcel in) {
        mID = in.readInt();
        mFlow = in.readString();
        mFallback = in.readString();
    }

    public int getID() {
        return mID;
    }

    public String getFlow() {
        return mFlow;
    }

    public String getFallback() {
        return mFallback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mID);
        dest.writeString(mFlow);
        dest.writeString(mFallback);
    }

    // Android's Parcelable contract uses this creator to rebuild single instances and arrays when
    // unparcelling.
    public static final Creator<MSAuthFlow> CREATOR = new Creator<MSAuthFlow>() {
        @Override
        public MSAuthFlow createFromParcel(Parcel in) {
            return new MSAuthFlow(in);
        }

        @Override
        public MSAuthFlow[] newArray(int size) {
            return new MSAuthFlow[size];
        }
    };
}
