/*
 * Lazily created singleton that stores one secret key through MEKeystore under a name built from
 * the app's package.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

import java.security.InvalidKeyException;

class MSVault {

    private static final String PREF_NAME = "ME_SECRET_KEY";

    private static MSVault sInstance;
    private MEKeystore mKeystore;
    private String mPackageName;

    private MSVault(Context context) {
        mKeystore = new MEKeystore(context);
        mPackageName = context.getPackageName();
    }

    /**
     * Only the first call's context is used; contexts passed in later calls are ignored.
     */
    public static MSVault getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new MSVault(context);
        }

        return sInstance;
    }

    private String getPrefName() {
        // For the package com.example.app the name is com.example.app.ME_SECRET_KEY.
        return mPackageName + "." + PREF_NAME;
    }

    public void setSecretKey(String secretKey) {
        sInstance.mKeystore.storePassword(getPrefName(), secretKey);
    }

    /**
     * Any InvalidKeyException from the keystore passes to the caller.
     */
    public String getSecretKey() throws InvalidKeyException {
        return sInstance.mKeystore.getPassword(getPrefName());
    }
}
