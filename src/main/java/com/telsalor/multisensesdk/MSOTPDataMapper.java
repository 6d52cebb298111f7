/*
 * Converts OTP data between a React Native bridge map and MSOTPData, using the keys otp,
 * expiresDate, originalExpiresSeconds and selectionCode in both directions, so a map produced by
 * fromObj can be fed back to parseJSON.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Date;

public class MSOTPDataMapper {
    static MSOTPData parseJSON(ReadableMap map) {
        String otp = map.getString("otp");
        // The bridge carries numbers as doubles, so the epoch milliseconds are read as a double
        // and cast to long.
        Date expireDate = new Date((long) map.getDouble("expiresDate"));
        Integer originalExpireSec = map.getInt("originalExpiresSeconds");
        String selectionCode = map.getString("selectionCode");

        return new MSOTPData(otp, expireDate, originalExpireSec, selectionCode);
    }

    static WritableMap fromObj(Context ctx, MSOTPData data) {
        WritableMap map = Arguments.createMap();
        map.putString("selectionCode", data.getSelectionCode());
        map.putString("otp", data.getOTP());
        map.putDouble("expiresDate", data.getExpiresDate().getTime());
        map.putInt("originalExpiresSeconds", data.getOriginalExpiresSeconds());

        return map;
    }
}
