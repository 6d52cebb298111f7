/*
 * Carries the session ID for an SMS test so it can cross Android Parcel boundaries, writing and
 * reading that one string in the same order.
 */
package com.telsalor.multisensesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MSSMSTestParameters implements MSTestParameters  {

    //region Properties

        private String sessionID;

    //endregion
    MSSMSTestParameters(String sessionID)   {
        this.sessionID = sessionID;
    }

    //region Getter

        String sessionID() {
            return this.sessionID;
        }

    //endregion

    //region Parcelable

        protected MSSMSTestParameters(Parcel in) {
            // Must read fields in the order writeToParcel writes them.
            sessionID = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sessionID);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no flags are set.
            return 0;
        }

        /**
         * Required by Parcelable; rebuilds instances through the Parcel constructor.
         */
        public static final Creator<MSSMSTestParameters> CREATOR = new Creator<MSSMSTestParameters>() {
            @Override
            public MSSMSTestParameters createFromParcel(Parcel in) {
                return new MSSMSTestParameters(in);
            }

            @Override
            public MSSMSTestParameters[] newArray(int size) {
                return new MSSMSTestParameters[size];
            }
        };

    //endregion
}
