/*
 * Receives one outcome of a location request: fix, disabled provider, or timeout.
 */
package com.telsalor.multisensesdk;

import android.location.Location;

interface MSILocationManagerCallback {
    void onLocation(Location location);
    void onDisabled();
    void onTimeout();
}
