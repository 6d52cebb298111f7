/*
 * Created lazily on the first sharedInstance call and holds no state of its own; each method hands
 * its work to MSIServiceFetcherManager's shared instance.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

/**
 * Forwards the handling of a fetched service to MSIServiceFetcherManager
 */

class MSServiceFetcherManager {

    private static MSServiceFetcherManager sharedInstance;

    public static MSServiceFetcherManager sharedInstance()  {
        if (sharedInstance == null) {
            sharedInstance = new MSServiceFetcherManager();
        }
        return sharedInstance;
    }

    public void applyFetchedService(Context context, String deepLink, MSServiceFetcherApplyCallback callback)   {
        MSIServiceFetcherManager.sharedInstance().applyFetchedService(context, deepLink, callback);
    }

    /**
     * The context is accepted but not passed on; the cancel needs only the shared instance.
     */
    public void userDidCancel(Context context)  {
        MSIServiceFetcherManager.sharedInstance().userCancel();
    }
}
