/*
 * Immutable holder of an authenticator's id and name and an authority's id and name, made
 * Parcelable so it can be put into an Intent or Bundle and rebuilt on the other side.
 */
package com.telsalor.multisensesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MSExternalTestParameters implements MSTestParameters
{
    private int mAuthenticatorID;
    private String mAuthenticatorName;
    private String mAuthorityID;
    private String mAuthorityName;


    public MSExternalTestParameters(
            int authenticatorID,
            String authenticatorName,
            String authorityID,
            String authorityName
    ) {
        mAuthenticatorID = authenticatorID;
        mAuthenticatorName = authenticatorName;

        mAuthorityID = authorityID;
        mAuthorityName = authorityName;
    }

    public int getAuthenticatorID() {
        return mAuthenticatorID;
    }

    public String getAuthenticatorName() {
        return mAuthenticatorName;
    }

    public String getAuthorityID() {
        return mAuthorityID;
    }

    public String getAuthorityName() {
        return mAuthorityName;
    }


    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written as one int followed by three strings; the private Parcel constructor
        // must read them in exactly this order and type, or the values shift into the wrong
        // fields.
        parcel.writeInt(mAuthenticatorID);
        parcel.writeString(mAuthenticatorName);
        parcel.writeString(mAuthorityID);
        parcel.writeString(mAuthorityName);
    }

    /**
     * Android finds the Parcelable factory through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<MSExternalTestParameters> CREATOR
            = new Parcelable.Creator<MSExternalTestParameters>() {
        public MSExternalTestParameters createFromParcel(Parcel in) {
            return new MSExternalTestParameters(in);
        }

        public MSExternalTestParameters[] newArray(int size) {
            return new MSExternalTestParameters[size];
        }
    };

    private MSExternalTestParameters(Parcel in) {
        mAuthenticatorID = in.readInt();
        mAuthenticatorName = in.readString();
        mAuthorityID = in.readString();
        mAuthorityName = in.readString();
    }
}
