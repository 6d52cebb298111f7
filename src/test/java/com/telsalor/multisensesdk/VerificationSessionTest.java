package com.telsalor.multisensesdk;

import static com.telsalor.multisensesdk.SessionSteps.apply;
import static com.telsalor.multisensesdk.SessionSteps.eventNames;
import static com.telsalor.multisensesdk.SessionSteps.js;
import static com.telsalor.multisensesdk.SessionSteps.pattern;
import static com.telsalor.multisensesdk.SessionSteps.showTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.location.Location;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.SessionEndpoints;
import webservice.WebServiceStandIn;

/** Verification sessions against the web service stand-in, driven as JS drives them. */
@RunWith(RobolectricTestRunner.class)
public class VerificationSessionTest {
    private static final String SECRET = "12345678901234567890";
    /**
     * A flow of two tests: the swipe pattern first with an empty fallback list, then SMS.
     */
    private static final String FLOW = "{\"selectionCode\":\"pay\",\"payload\":{\"amount\":5},\"items\":["
            + "{\"item\":\"biometricTestTypeSwipe\",\"fallbacks\":[]},{\"item\":\"biometricTestTypeSMS\"}]}";

    private ServiceFixture fixture;
    private SessionEndpoints endpoints;
    private ReactHarness host;
    private MSBiometricSessionManagerReact sessions;
    private MSTestsManagerReact tests;
    private WebServiceStandIn.User user;

    @Before
    public void setUp() throws Exception {
        TestSetup.resetSingletons();
        fixture = ServiceFixture.start();
        endpoints = SessionEndpoints.of(fixture.service);
        host = new ReactHarness();
        sessions = host.module("MSBiometricSessionManager");
        tests = host.module("MSTestsManager");
        user = fixture.loggedIn(host.context, "ada");
        // loggedIn already stored a secret; it is replaced on both sides so that they still match.
        user.secret = SECRET;
        MSVault.getInstance(host.context).setSecretKey(SECRET);
        // The enrolled pattern: 0,1,2 is accepted and 2,1,0 is a wrong answer.
        user.enrollments.put("Swipe", "0,1,2");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private ReactHarness.TestPromise startFlow() {
        ReactHarness.TestPromise promise = new ReactHarness.TestPromise();
        sessions.startFlowVerification(js(FLOW), promise);
        return promise;
    }

    @Test
    public void flowOfPatternThenSmsEndsInTheOtpOfTheTokenCounter() {
        ReactHarness.TestPromise promise = startFlow();
        ReadableMap first = showTest(host, 1);
        assertEquals("biometricSessionTypeVerification", first.getString("sessionType"));
        assertEquals("biometricTestTypeSwipe", first.getString("testType"));
        assertFalse(first.getBoolean("preservePreviousTest"));
        // Applying the result does not advance the session; testFinishedSuccessfully does, after
        // which the second showTest arrives.
        assertNull(apply(host, pattern(host, "0,1,2")).code);
        tests.testFinishedSuccessfully();

        ReadableMap second = showTest(host, 2);
        assertEquals("biometricTestTypeSMS", second.getString("testType"));
        MSSMSTestManager sms = host.module("MSSMSTestManager");
        ReactHarness.TestPromise init = new ReactHarness.TestPromise();
        // The SMS tester is initialised with the params carried by the showTest event.
        sms.initTester(second.getMap("params"), init);
        init.settle();
        ReactHarness.TestPromise sent = new ReactHarness.TestPromise();
        sms.beginTest(sent);
        assertNull(sent.settle().code);
        ReactHarness.TestPromise verified = new ReactHarness.TestPromise();
        sms.verifyUserCode(user.smsCode, verified);
        // The verified code's result map is applied to the session as the second test's answer.
        assertNull(apply(host, (ReadableMap) verified.settle().value).code);
        tests.testFinishedSuccessfully();

        ReadableMap result = (ReadableMap) promise.settle().value;
        assertEquals("Verified", result.getString("successMessage"));
        // Once both tests pass, the session result carries the OTP and its 300-second original
        // lifetime.
        assertEquals("287082", result.getMap("otp").getString("otp"));
        assertEquals(300, result.getMap("otp").getInt("originalExpiresSeconds"));
        // Events in order: one context, one start, one showTest per test and removeAllTests at the
        // end.
        assertEquals(Arrays.asList("setSessionContext", "onStarted", "showTest", "showTest", "removeAllTests"), eventNames(host));
    }

    /** MSTestsManager.applyResult from the Java API: the outcome callback's name. */
    private static String applyJava(MSTestResult result) {
        // A one-slot array lets the anonymous callback record the outcome; await polls until one
        // of the four methods has filled it.
        String[] outcome = new String[1];
        MSTestsManager.sharedInstance().applyResult(result, new MSTestManagerApplyResultCallback() {
            @Override public void onSuccess() { outcome[0] = "success"; }
            @Override public void onSkip(MSError e) { outcome[0] = "skip"; }
            @Override public void onRetry(MSError e) { outcome[0] = "retry"; }
            @Override public void onCancel(MSError e) { outcome[0] = "cancel"; }
        });
        ReactHarness.await(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void faceVoiceFingerAndLocationAnswersAreCheckedByTheService() {
        // The voice enrolment maps question id 2 to a recording, so the voice test asks question
        // 2.
        Map<Integer, byte[]> voice = new HashMap<>();
        voice.put(2, new byte[]{1});
        user.enrollments.put("Voice", voice);
        user.enrollments.put("Face", Collections.singletonList(new byte[]{1}));
        user.enrollments.put("Finger", "Enrolled");
        // The enrolled location is latitude 32.08, longitude 34.78.
        user.enrollments.put("Location", new ArrayList<>(Collections.singletonList("{\"Lat\":32.08,\"Lng\":34.78}")));
        ReactHarness.TestPromise promise = new ReactHarness.TestPromise();
        sessions.startFlowVerification(js("{\"selectionCode\":\"pay\",\"items\":[{\"item\":\"biometricTestTypeFace\"},"
                + "{\"item\":\"biometricTestTypeVoice\"},{\"item\":\"biometricTestTypeFinger\"},"
                + "{\"item\":\"biometricTestTypeGeolocation\"}]}"), promise);

        assertEquals("biometricTestTypeFace", showTest(host, 1).getString("testType"));
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A face result with no images is answered with retry, and one with an image succeeds.
        assertEquals("retry", applyJava(new MSFaceTestResult(new ArrayList<>(), face)));
        assertEquals("success", applyJava(new MSFaceTestResult(Collections.singletonList(face), face)));
        tests.testFinishedSuccessfully();

        // The enrolled question is asked.
        ReadableMap voiceTest = showTest(host, 2);
        assertEquals(2, voiceTest.getMap("params").getInt("mQuestionId"));
        assertEquals("Where were you born?", voiceTest.getMap("params").getString("mText"));
        // The recording is written as two bytes into a VirtualFile named record.wav.
        VirtualFile recording = new VirtualFile("record.wav");
        recording.write(new byte[]{5, 6}, 0, 2);
        assertEquals("success", applyJava(new MSVoiceTestResult(recording, false)));
        tests.testFinishedSuccessfully();

        ReadableMap fingerTest = showTest(host, 3);
        // The finger test's params allow three retries.
        assertEquals(3, fingerTest.getMap("params").getInt("maxRetry"));
        assertEquals("success", applyJava(new MSFingerTestResult(true)));
        tests.testFinishedSuccessfully();

        assertEquals("biometricTestTypeGeolocation", showTest(host, 4).getString("testType"));
        Location here = new Location("gps");
        here.setLatitude(31.0);
        here.setLongitude(34.78);
        // Latitude 31.0 is about a degree from the enrolled 32.08 and gets retry; 32.0801 is
        // almost on it and succeeds.
        assertEquals("retry", applyJava(new MSGeolocationTestResult(here)));
        here.setLatitude(32.0801);
        assertEquals("success", applyJava(new MSGeolocationTestResult(here)));
        tests.testFinishedSuccessfully();

        // The same OTP comes back as in the two-step flow.
        assertEquals("287082", ((ReadableMap) promise.settle().value).getMap("otp").getString("otp"));
    }

    @Test
    public void wrongAnswersAreRetriedUntilTriesAreExceededThenTheFallbackIsShown() throws Exception {
        // With maxRetry 2 on every authenticator, the first wrong answer gives try-again and the
        // second ends the step.
        endpoints.authenticators.forEach(a -> a.maxRetry = 2);
        ReactHarness.TestPromise promise = new ReactHarness.TestPromise();
        sessions.startServiceVerification("login", js("{\"amount\":5}"), promise);
        assertEquals("biometricTestTypeSwipe", showTest(host, 1).getString("testType"));
        assertEquals("apply_result_try_again", apply(host, pattern(host, "2,1,0")).code);
        // The second wrong pattern uses up the tries, and skip moves the session on to the step's
        // fallback.
        assertEquals("apply_result_skip", apply(host, pattern(host, "2,1,0")).code);

        // The service's pattern step falls back to SMS; with no fallback left the session fails.
        assertEquals("biometricTestTypeSMS", showTest(host, 2).getString("testType"));
        // A result map built by hand, with __class__ naming MSSMSTestResult and a wrong code.
        ReadableMap wrongCode = js("{\"__class__\":\"" + MSSMSTestResult.class.getName() + "\",\"code\":\"000000\"}");
        assertEquals("apply_result_try_again", apply(host, wrongCode).code);
        // The second wrong code cancels the step; the session promise is then rejected with
        // failed, and its JSON message is that of MSMaxAttemptsExceeded.
        assertEquals("apply_result_cancel", apply(host, wrongCode).code);
        assertEquals("failed", promise.settle().code);
        assertEquals(new MSMaxAttemptsExceeded().getMessage(), new JSONObject(promise.message).getString("message"));
    }

    @Test
    public void startFailuresAndCancelRejectTheStart() throws Exception {
        ReactHarness.TestPromise canceled = startFlow();
        showTest(host, 1);
        // Cancelling the shown test rejects the start with user_canceled.
        tests.testCanceled();
        assertEquals("user_canceled", canceled.settle().code);

        // Without the Swipe enrolment the flow cannot start, and the message lists the test types
        // that lack an enrolment.
        user.enrollments.remove("Swipe");
        ReactHarness.TestPromise missing = startFlow();
        assertEquals("missing_enrollments", missing.settle().code);
        assertEquals("[\"biometricTestTypeSwipe\"]",
                new JSONObject(missing.message).getJSONArray("MSBiometricErrorMissingEnrollementsKey").toString());

        // A vault secret that differs from the user's makes the start fail with user_unauthorized.
        MSVault.getInstance(host.context).setSecretKey("not-the-secret");
        ReactHarness.TestPromise unauthorized = startFlow();
        assertEquals("user_unauthorized", unauthorized.settle().code);
        // Only the first start reached onStarted; the missing-enrolment and unauthorized starts
        // never did.
        assertEquals(1, eventNames(host).stream().filter("onStarted"::equals).count());

        // An external verification needs QR data that the maker signed; anything else starts nothing.
        MSError[] rejected = new MSError[1];
        // Text that is not signed QR data fails with ExternalDataTimestampError, and none of the
        // other callbacks may run.
        MSBiometricSessionManager.sharedInstance().startExternalVerification(host.context, "not a QR", new MSBiometricVerificationCallback() {
            @Override public void onFailure(MSError err) { rejected[0] = err; }
            @Override public void onSuccess(MSVerificationResult result) { throw new AssertionError(); }
            @Override public void onStart() { throw new AssertionError(); }
            @Override public void onCanceled() { throw new AssertionError(); }
        });
        assertEquals(MSErrorCode.ExternalDataTimestampError, rejected[0].getErrorCode());
    }
}
