/*
 * Wraps a Location as a test result that starts out valid; the constructor stores mAutoDelete, and
 * nothing else here reads it.
 */
package com.telsalor.multisensesdk;

import android.location.Location;

public class MSGeolocationTestResult extends MSTestResult {

    private Location mLocation;
    /**
     * true if the data is ok.
     */
    boolean mIsValid;
    boolean mAutoDelete;

    MSGeolocationTestResult(Location location) {
        // The one-argument form sets autoDelete to false.
        this(location, false);
    }

    MSGeolocationTestResult(Location location, boolean autoDelete) {
        mLocation = location;
        mIsValid = true;
        mAutoDelete = autoDelete;
    }

    Location getLocation() {
        return mLocation;
    }

    boolean isValid() {
        return mIsValid;
    }

    void close() {
    }
}
