/*
 * Converts an MSVerificationResult to and from a React Native map under the keys "successMessage"
 * and "otp", and hands the nested otp map to MSOTPDataMapper in both directions. Both methods use
 * the same keys, so the output of one fits the input of the other.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class MSVerificationResultMapper {
  static MSVerificationResult parseJSON(ReadableMap map) {
    return new MSVerificationResult(
            map.getString("successMessage"),
            MSOTPDataMapper.parseJSON(map.getMap("otp"))
    );
  }

  static WritableMap fromObj(Context context, MSVerificationResult result) {
    WritableMap map = Arguments.createMap();

    map.putString("successMessage", result.getSuccessMessage());
    map.putMap("otp", MSOTPDataMapper.fromObj(context, result.getOtp()));

    return map;
  }

}
