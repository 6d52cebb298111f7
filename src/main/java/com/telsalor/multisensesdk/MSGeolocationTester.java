/*
 * Obtains one GPS fix through MSILocationManager and turns it into a geolocation test result.
 * beginTest marks the test as in progress and requests a single location, passing
 * LOCATION_TIMEOUT. The callback then reports success only for a fix whose accuracy is within
 * MSIConsts.GEOLOCATION_DESIRED_ACCURACY, and reports failure on a timeout, an inaccurate fix or
 * disabled location services. Each of those three callbacks clears mIsInProgress. Ending or
 * cancelling a test is not supported and throws.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.Date;

public class MSGeolocationTester implements MSTester {

    private static final int LOCATION_TIMEOUT = 20;
    private LocationManager mLocationManager;
    private boolean mIsInProgress = false;

    public MSGeolocationTester(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void beginTest(final MSTesterCallback callback) {
        MSILocationManager locationManager = new MSILocationManager(mLocationManager);
        mIsInProgress = true;

        final Date testDate = new Date();
        locationManager.requestSingleLocation(LocationManager.GPS_PROVIDER, new MSILocationManagerCallback() {
            @Override
            public void onTimeout() {
                Log.d(this.getClass().getName(), "Location timeout");
                callback.onFailure(new MSError(new MSGeolocationTimeoutException("Cannot fetch your location")));
                mIsInProgress = false;
            }

            @Override
            public void onLocation(Location location) {
                mIsInProgress = false;
                Log.d(this.getClass().getName(), "Location: " + location);
                // A fix with no accuracy value counts as inaccurate; for example, accuracy 15
                // passes only if the desired accuracy is 15 or more.
                if (location.hasAccuracy() && location.getAccuracy() <= MSIConsts.GEOLOCATION_DESIRED_ACCURACY) {
                    String task = MSITimingHelper.sharedInstance().getNewTask();
                    MSITimingHelper.sharedInstance().timeEvent("starttest", MSBiometricTestType.GEOLOCATION, task, testDate);
                    MSTestResult testResult = new MSGeolocationTestResult(location);
                    testResult.timingTask = task;
                    callback.onSuccess(testResult);
                } else {
                    // An inaccurate fix reuses the timeout exception type and differs from a real
                    // timeout only in its message.
                    callback.onFailure(new MSError(new MSGeolocationTimeoutException("Cannot fetch your location accurately")));
                }
            }

            @Override
            public void onDisabled() {
                Log.d(this.getClass().getName(), "Location disabled");
                // Disabled GPS fails immediately with its own exception type, so callers can tell
                // it apart from a timeout.
                callback.onFailure(new MSError(new MSLocationDisabledException("GPS Location services is disabled")));
                mIsInProgress = false;
            }
        }, LOCATION_TIMEOUT, true);
    }

    @Override
    public void endTest() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancelTest() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTestInProgress() {
        return mIsInProgress;
    }
}
