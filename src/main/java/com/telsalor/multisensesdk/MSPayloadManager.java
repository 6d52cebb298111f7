/*
 * Lazily created singleton that hands each payload action to MSIVerificationPayloadManager's
 * shared instance; only applyFetchedPayload passes its context and callback on.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

class MSPayloadManager {
    private static MSPayloadManager sharedInstance;

    public static MSPayloadManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MSPayloadManager();
        }

        return sharedInstance;
    }

    public void applyFetchedPayload(Context ctx, Object data, MSPayloadFetcherApplyCallback callback) {
        // The callback is answered by MSIVerificationPayloadManager, not by this class.
        MSIVerificationPayloadManager.sharedInstance().applyFetchedPayload(ctx, data, callback);
    }

    public void userDidCancel(Context ctx) {
        MSIVerificationPayloadManager.sharedInstance().userCancel();
    }

    public void userVerifiedPayload(Context ctx) {
        MSIVerificationPayloadManager.sharedInstance().userVerifiedPayload();
    }

    public void userRefutedPayload(Context ctx) {
        MSIVerificationPayloadManager.sharedInstance().userRefutedPayload();
    }
}
