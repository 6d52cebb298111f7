/*
 * Fetches one location fix from a named provider and reports it through a three-way callback. A
 * stored last-known fix can be returned at once. Otherwise a single update is requested, and a
 * Handler posts a timeout that removes the listener after the given number of seconds. The
 * listener and timeout runnable live in fields, so each new request replaces them.
 */
package com.telsalor.multisensesdk;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

class MSILocationManager {

    LocationManager mManager = null;
    LocationListener mListener = null;
    private Handler mHandler;
    private Runnable mTimeoutRunnable;

    MSILocationManager(LocationManager manager) {
        mManager = manager;
        // Handler() binds to the constructing thread's Looper, so that thread must have one, and
        // the timeout runs on it.
        mHandler = new Handler();
    }

    public void requestSingleLocation(String provider, final MSILocationManagerCallback result, int timeout, boolean returnLastKnownLocation) {
        // Brands starting with "generic" get a fixed location at 0,0 without any provider query.
        if (Build.BRAND.startsWith("generic")){
            Location loc = new Location("");
            loc.setLongitude(0);
            loc.setLatitude(0);
            result.onLocation(loc);
            return;
        }
        // When no last-known fix exists, this falls back to a live request even if the stored one
        // was asked for.
        if (returnLastKnownLocation && mManager.getLastKnownLocation(provider) != null) {
            Log.d("MSILocationManager", "requestSingleLocation return last location location: " + mManager.getLastKnownLocation(provider));
            result.onLocation(mManager.getLastKnownLocation(provider));
        } else {

            mTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    mManager.removeUpdates(mListener);
                    result.onTimeout();
                }
            };
            // The timeout is in seconds: 10 posts the runnable after 10000 ms.
            mHandler.postDelayed(mTimeoutRunnable, timeout * 1000);

            mListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Log.d("MSILocationManager", "requestSingleLocation location: " + location);
                    result.onLocation(location);
                    // Cancelling the timeout prevents a later onTimeout after a fix has been
                    // delivered.
                    mHandler.removeCallbacks(mTimeoutRunnable);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Log.d(this.getClass().getName(), "Location provider " + provider + " Status changed to " + status + extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Log.d(this.getClass().getName(), "Location provider enabled " + provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Log.d(this.getClass().getName(), "Location provider disabled " + provider);
                    result.onDisabled();
                    mManager.removeUpdates(mListener);
                    mHandler.removeCallbacks(mTimeoutRunnable);
                }
            };
            // A null Looper delivers the update on the calling thread's Looper.
            mManager.requestSingleUpdate(provider, mListener, null);
        }
    }

}
