/*
 * Runs MSGeolocationTester against Robolectric's location shadow with both location permissions
 * granted and the GPS provider enabled. A shared callback stores whatever the tester reports. Each
 * test begins a test, feeds a simulated fix or disables the provider, idles the main looper so
 * callbacks run, and checks the stored outcome: a fix accurate to 150 metres succeeds, one of 250
 * fails, and turning GPS off fails the running test.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GeolocationTesterTest {
    private ShadowLocationManager gps;
    private MSGeolocationTester tester;
    /**
     * A one-slot array lets the anonymous callback record its outcome: a result, an MSError, or
     * the string cancel.
     */
    private final Object[] outcome = new Object[1];
    private final MSTesterCallback callback = new MSTesterCallback() {
        @Override public void onSuccess(MSTestResult result) { outcome[0] = result; }
        @Override public void onFailure(MSError error) { outcome[0] = error; }
        @Override public void onCancel() { outcome[0] = "cancel"; }
    };

    @Before
    public void setUp() throws Exception {
        TestSetup.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tester = new MSGeolocationTester(app);
    }

    /**
     * Builds a GPS fix at a fixed point with the given accuracy in metres, timestamped now.
     */
    private static Location fix(float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(32.08);
        location.setLongitude(34.78);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void fixWithin200MetresSucceeds() {
        tester.beginTest(callback);
        assertTrue(tester.isTestInProgress());
        gps.simulateLocation(fix(150));
        ReactHarness.idle();
        assertEquals(32.08, ((MSGeolocationTestResult) outcome[0]).getLocation().getLatitude(), 1e-9);
        assertFalse(tester.isTestInProgress());
    }

    @Test
    public void inaccurateFixFails() {
        tester.beginTest(callback);
        gps.simulateLocation(fix(250));
        ReactHarness.idle();
        // Too coarse a fix is not taken, and the failure that follows wraps
        // MSGeolocationTimeoutException rather than an accuracy error.
        assertTrue(((MSError) outcome[0]).getWrappedException() instanceof MSGeolocationTimeoutException);
    }

    @Test
    public void disabledProviderFails() {
        tester.beginTest(callback);
        // The provider is switched off after the test has begun, so the running test has to notice
        // the change.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ReactHarness.idle();
        assertTrue(((MSError) outcome[0]).getWrappedException() instanceof MSLocationDisabledException);
        assertFalse(tester.isTestInProgress());
    }
}
