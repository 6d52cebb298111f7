/*
 * Converts user data between React maps and MSUserData using the same four keys in both
 * directions, so a map read by parseJSON and written back by fromObj keeps its key names.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class MSUserDataMapper {

    static MSUserData parseJSON(ReadableMap obj)    {
        String firstname = obj.getString("firstName");
        String lastName = obj.getString("lastName");
        String email = obj.getString("email");
        String phone = obj.getString("phoneNumber");
        return new MSUserData(firstname, lastName, email, phone);
    }

    /**
     * This method will return a map with fields mapped from the user data
     */
    static WritableMap fromObj(Context context, MSUserData data)  {
        // The context parameter is not read; only the four user fields go into the map.
        WritableMap map = Arguments.createMap();
        map.putString("firstName", data.getFirstName());
        map.putString("lastName", data.getLastName());
        map.putString("email", data.getEmail());
        map.putString("phoneNumber", data.getPhoneNumber());
        return map;
    }

}
