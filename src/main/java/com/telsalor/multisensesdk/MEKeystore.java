package com.telsalor.multisensesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidKeyException;

/**
 * Keeps named secrets in the app's private storage.
 */
class MEKeystore {
    private static final String STORE_NAME = "MEKeystore";

    private final SharedPreferences mStore;

    MEKeystore(Context context) {
        mStore = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    void storePassword(String name, String password) {
        mStore.edit().putString(name, password).commit();
    }

    /**
     * Throws when nothing was ever stored under the name.
     */
    String getPassword(String name) throws InvalidKeyException {
        String password = mStore.getString(name, null);
        if (password == null) {
            throw new InvalidKeyException("No secret stored under " + name);
        }
        return password;
    }
}
