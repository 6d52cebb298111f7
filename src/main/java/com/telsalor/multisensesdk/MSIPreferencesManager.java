/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with string and boolean
 * getters and setters keyed by its public key constants. The setters and the remover use apply,
 * which queues the write asynchronously, so a read right after a write sees the new value in
 * memory, but the disk write may still be pending.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.content.SharedPreferences;

class MSIPreferencesManager {

    public static final String USER_DATA = "com.telsalor.multisense.USER_DATA";
    public static final String DEVICE_ID = "com.telsalor.multisense.DEVICE_ID";
    public static final String GCM_TOKEN_KEY = "com.telsalor.multisense.GCM_TOKEN";
    public static final String UID_KEY = "com.telsalor.multisense.UID";
    public static final String IS_REGISTERED_KEY = "com.telsalor.multisense.IS_REGISTERED";
    public static final String IS_INTRO_REQUIRED_KEY = "com.telsalor.multisense.IS_INTRO_REQUIRED_KEY";

    private static final String PREF_NAME = "com.telsalor.multisense.PREF_NAME";

    private static MSIPreferencesManager sInstance = null;
    private final SharedPreferences mPref;

    private MSIPreferencesManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MSIPreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the first context is used; later calls get the same instance whatever context
            // they pass.
            sInstance = new MSIPreferencesManager(context);
        }
        return sInstance;
    }

    public void setStringValue(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public String getStringValue(String key) {
        // A missing key yields an empty string rather than null, so callers can call equals on the
        // result.
        return mPref.getString(key, "");
    }

    public void setBooleanValue(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }

    public void removePrefValue(String key) {
        mPref.edit().remove(key).apply();
    }

    public boolean clear() {
        // commit blocks until the file is written and returns whether it succeeded, unlike apply
        // in the other writers.
        return mPref.edit().clear().commit();
    }

}
