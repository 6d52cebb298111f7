/*
 * Drives MSFingerTestManager through ReactHarness against Robolectric's fingerprint shadow. Before
 * each test the device reports the fingerprint feature, detected hardware and one enrolled finger,
 * and the tester is initialised with maxRetry 1; begin and inProgress wrap the promise calls. Each
 * test then feeds the shadow a success, failure, error or help event and checks how the begin
 * promise settles and whether the in-progress flag has dropped.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FingerTesterTest {
    private ReactHarness host;
    private MSFingerTestManager finger;
    private ShadowFingerprintManager scanner;

    @Before
    public void setUp() throws Exception {
        TestSetup.resetSingletons();
        host = new ReactHarness();
        finger = host.module("MSFingerTestManager");
        // The shadow behind the framework manager is what the tests use to set hardware state and
        // to deliver authentication outcomes to the tester's pending callback.
        scanner = Shadow.extract((FingerprintManager) host.context.getSystemService(Context.FINGERPRINT_SERVICE));
        shadowOf(host.context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        scanner.setIsHardwareDetected(true);
        scanner.setDefaultFingerprints(1);
        WritableMap parameters = Arguments.createMap();
        // With maxRetry 1 a single failed scan leaves the test running and the second one ends it,
        // as failuresBeyondMaxRetryResolveUnsuccessful checks.
        parameters.putInt("maxRetry", 1);
        ReactHarness.TestPromise init = new ReactHarness.TestPromise();
        finger.initTester(parameters, null, init);
        init.settle();
    }

    private ReactHarness.TestPromise begin() {
        ReactHarness.TestPromise test = new ReactHarness.TestPromise();
        finger.beginTest(test);
        return test;
    }

    private boolean inProgress() {
        ReactHarness.TestPromise progress = new ReactHarness.TestPromise();
        finger.isTestInProgress(progress);
        return (Boolean) progress.settle().value;
    }

    @Test
    public void matchingFingerResolvesWithSuccess() {
        ReactHarness.TestPromise test = begin();
        assertTrue(inProgress());
        scanner.authenticationSucceeds();
        ReadableMap result = (ReadableMap) test.settle().value;
        assertTrue(result.getBoolean("success"));
        assertFalse(inProgress());
        // The resolved map converts back into an MSFingerTestResult, so the result survives the
        // trip to JS and back.
        assertTrue(ReactUtils.toObj(result) instanceof MSFingerTestResult);
    }

    @Test
    public void failuresBeyondMaxRetryResolveUnsuccessful() {
        ReactHarness.TestPromise test = begin();
        scanner.authenticationFails();
        // Idling runs queued main-looper work, so a resolve posted after the first failure would
        // already have happened by the check below.
        ReactHarness.idle();
        assertFalse(test.settled);
        scanner.authenticationFails();
        assertFalse(((ReadableMap) test.settle().value).getBoolean("success"));
        assertFalse(inProgress());
    }

    private FingerprintManager.AuthenticationCallback pending() {
        // Beginning a second test replaces the shadow's pendingCallback, so this reads the static
        // field by reflection to keep hold of the first test's callback.
        return ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
    }

    @Test
    public void scanGoesOnThroughHintsAndAnEarlierTestsCancellation() {
        begin();
        FingerprintManager.AuthenticationCallback first = pending();
        ReactHarness.TestPromise test = begin();
        // The first test's cancellation arrives after the second has begun and must not end it;
        // nor must the partial-scan hint below.
        first.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "Canceled");
        pending().onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "Partial");
        ReactHarness.idle();
        assertFalse(test.settled);
        assertTrue(inProgress());
        scanner.authenticationSucceeds();
        assertTrue(((ReadableMap) test.settle().value).getBoolean("success"));
    }

    @Test
    public void cancelRejectsWithItsOwnCode() {
        ReactHarness.TestPromise test = begin();
        finger.cancelTest();
        assertEquals("begin_test_canceled", test.settle().code);
        assertFalse(inProgress());
    }

    @Test
    public void fingerPrintActiveNeedsHardwareAndAnEnrolledFinger() {
        MSUtilsReact utils = host.module("MSUtils");
        ReactHarness.TestPromise active = new ReactHarness.TestPromise();
        utils.isFingerPrintActive(active);
        assertEquals(true, active.settle().value);
        // With no enrolled fingerprints the hardware alone is not enough, and the answer turns
        // false.
        scanner.setDefaultFingerprints(0);
        ReactHarness.TestPromise none = new ReactHarness.TestPromise();
        utils.isFingerPrintActive(none);
        assertEquals(false, none.settle().value);
    }
}
