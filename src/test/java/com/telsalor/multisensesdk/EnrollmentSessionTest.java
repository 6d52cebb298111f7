/*
 * Runs enrollment sessions end to end. Two tests drive the React bridge module and check the
 * promise outcome, the sequence of events sent to JS and what the service stored. The third drives
 * the native manager API with registered activities and inspects the intents Robolectric records.
 * setUp resets singletons, starts a fresh service fixture, builds a React harness and logs a user
 * in, and tearDown stops the fixture. Tests seed that user's enrollments map before a session and
 * read it afterwards to see what each accepted result stored.
 */
package com.telsalor.multisensesdk;

import static com.telsalor.multisensesdk.SessionSteps.apply;
import static com.telsalor.multisensesdk.SessionSteps.eventNames;
import static com.telsalor.multisensesdk.SessionSteps.js;
import static com.telsalor.multisensesdk.SessionSteps.pattern;
import static com.telsalor.multisensesdk.SessionSteps.showTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import webservice.SessionEndpoints;
import webservice.WebServiceStandIn;

/** Enrollment sessions against the web service stand-in, driven as JS drives them. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentSessionTest {
    private ServiceFixture fixture;
    private SessionEndpoints endpoints;
    private ReactHarness host;
    private MSBiometricSessionManagerReact sessions;
    private WebServiceStandIn.User user;

    @Before
    public void setUp() throws Exception {
        // Runs before the fixture and harness are created, so they start against freshly reset
        // singletons.
        TestSetup.resetSingletons();
        fixture = ServiceFixture.start();
        endpoints = SessionEndpoints.of(fixture.service);
        host = new ReactHarness();
        sessions = host.module("MSBiometricSessionManager");
        // Logged in through the harness context; the returned user's enrollments map is what the
        // assertions inspect.
        user = fixture.loggedIn(host.context, "ada");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private ReadableMap voice(byte[] recording) throws Exception {
        // Every call writes the same answer.wav, and Files.write truncates by default, so each
        // answer replaces the previous recording before the map points at it.
        File file = new File(host.context.getCacheDir(), "answer.wav");
        Files.write(file.toPath(), recording);
        return js("{\"__mapper__\":\"" + MSVoiceTestResultMapper.class.getName() + "\",\"path\":\"" + file + "\"}");
    }

    @Test
    public void fullEnrollmentRunsTheRequiredTestsNotYetEnrolled() throws Exception {
        // Question 1 is already enrolled for voice; Map.of is immutable, so it is copied into a
        // HashMap that can take further entries.
        user.enrollments.put("Voice", new HashMap<>(Map.of(1, new byte[]{1})));
        ReactHarness.TestPromise promise = new ReactHarness.TestPromise();
        sessions.startEnrollment(promise);

        ReadableMap first = showTest(host, 1);
        assertEquals("biometricSessionTypeEnrollment", first.getString("sessionType"));
        assertEquals("biometricTestTypeSwipe", first.getString("testType"));
        // Swipe, not yet enrolled, is shown first, and in a full enrollment preservePreviousTest
        // is true, unlike the partial one below.
        assertTrue(first.getBoolean("preservePreviousTest"));
        assertNull(apply(host, pattern(host, "0,1,2,5")).code);
        host.<MSTestsManagerReact>module("MSTestsManager").testFinishedSuccessfully();

        // Only the second voice question is left: it is shown as question 1 of 2.
        ReadableMap second = showTest(host, 2);
        assertEquals("biometricTestTypeVoice", second.getString("testType"));
        ReadableMap question = second.getMap("params");
        assertEquals(2, question.getInt("mQuestionId"));
        assertEquals("Where were you born?", question.getString("mText"));
        assertEquals(1, question.getInt("mQuestionIndex"));
        assertEquals(2, question.getInt("mQuestionsCount"));
        // An empty recording is refused with try_again; a second answer to the same question is
        // then accepted.
        assertEquals("apply_result_try_again", apply(host, voice(new byte[0])).code);
        assertNull(apply(host, voice(new byte[]{7, 7, 7})).code);
        host.<MSTestsManagerReact>module("MSTestsManager").testFinishedSuccessfully();

        promise.settle();
        assertNull(promise.code);
        // Exactly two showTest events: voice question 1 was not asked again, and removeAllTests
        // closes the session.
        assertEquals(Arrays.asList("setSessionContext", "onStarted", "showTest", "showTest", "removeAllTests"), eventNames(host));
        assertEquals("0,1,2,5", user.enrollments.get("Swipe"));
        // Question 2 was added next to the seeded question 1 rather than replacing it.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), ((Map<?, ?>) user.enrollments.get("Voice")).keySet());
    }

    @Test
    public void partialEnrollmentRunsTheRequestedTypeEvenWhenEnrolledAndCancels() {
        user.enrollments.put("Swipe", "0,1,2");
        ReactHarness.TestPromise promise = new ReactHarness.TestPromise();
        // js parses JSON into a ReadableMap, so the list of test types is wrapped under a key and
        // taken back out as a ReadableArray.
        sessions.startPartialEnrollment(js("{\"t\":[\"biometricTestTypeSwipe\"]}").getArray("t"), promise);

        ReadableMap shown = showTest(host, 1);
        assertEquals("biometricTestTypeSwipe", shown.getString("testType"));
        assertFalse(shown.getBoolean("preservePreviousTest"));
        // An empty pattern is refused, and the accepted 6,4,2 then replaces the seeded 0,1,2 even
        // though swipe was already enrolled.
        assertEquals("apply_result_try_again", apply(host, pattern(host, "")).code);
        assertNull(apply(host, pattern(host, "6,4,2")).code);
        assertEquals("6,4,2", user.enrollments.get("Swipe"));

        // Back on a partial enrollment cancels the whole session.
        host.<MSTestsManagerReact>module("MSTestsManager").testCanceled();
        assertEquals("user_canceled", promise.settle().code);
        // Only one showTest: cancelling ends the session with removeAllTests instead of moving on.
        assertEquals(Arrays.asList("setSessionContext", "onStarted", "showTest", "removeAllTests"), eventNames(host));
    }

    /**
     * These empty activities serve only as registerActivity targets; the test compares their class
     * names with the recorded intents.
     */
    public static class PatternActivity extends Activity {
    }

    public static class LocationActivity extends Activity {
    }

    public static class BankActivity extends Activity {
    }

    @Test
    public void registeredActivitiesShowEachTestAndGeolocationCanBeSkipped() {
        // Only the PasswordPattern and Location authenticators must be enrolled; every other one
        // has mustEnroll cleared.
        endpoints.authenticators.forEach(a -> a.mustEnroll = a.name.equals("PasswordPattern") || a.name.equals("Location"));
        // The added authenticator gets an authority id that the started intent's parameters must
        // carry.
        SessionEndpoints.Authenticator bank = new SessionEndpoints.Authenticator(8, "Bank", true, false);
        bank.authorityId = "bank-code";
        bank.authorityName = "Bank Ltd";
        endpoints.authenticators.add(bank);
        MSBiometricSessionManager manager = MSBiometricSessionManager.sharedInstance();
        manager.registerActivity(PatternActivity.class, MSBiometricTestType.SWIPE);
        manager.registerActivity(LocationActivity.class, MSBiometricTestType.GEOLOCATION);
        manager.registerActivity(BankActivity.class, "Bank");
        // Starts go through the root activity, so its shadow records each intent for result in
        // order: pattern, location, then the external activity.
        manager.setRootActivity(host.activity);
        ShadowActivity root = shadowOf(host.activity);
        // Arrays let the anonymous callbacks record calls, since captured locals must be
        // effectively final; the failure and cancel callbacks throw to fail the test.
        boolean[] outcome = new boolean[2];
        manager.startEnrollment(host.context, new MSBiometricEnrollmentCallback() {
            @Override public void onStart() { outcome[0] = true; }
            @Override public void onSuccess() { outcome[1] = true; }
            @Override public void onFailure(MSError err) { throw new AssertionError(err.getMessage()); }
            @Override public void onCancel() { throw new AssertionError("canceled"); }
        });

        // The first start may happen after startEnrollment returns, so the test waits until an
        // intent is recorded.
        ReactHarness.await(() -> root.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pattern = root.getNextStartedActivityForResult();
        assertEquals(PatternActivity.class.getName(), pattern.intent.getComponent().getClassName());
        assertEquals(host.activity.getString(R.string.swipe_title), pattern.intent.getStringExtra("INTENT_EXTRA_TITLE"));
        // The swipe step cannot be skipped, while the location step below can.
        assertFalse(MSTestsManager.sharedInstance().canTestBeSkipped());
        boolean[] applied = new boolean[1];
        MSTestsManager.sharedInstance().applyResult(new MSPatternTestResult("2,4,6"), new MSTestManagerApplyResultCallback() {
            @Override public void onSuccess() { applied[0] = true; }
            @Override public void onSkip(MSError e) { throw new AssertionError(e.getMessage()); }
            @Override public void onRetry(MSError e) { throw new AssertionError(e.getMessage()); }
            @Override public void onCancel(MSError e) { throw new AssertionError(e.getMessage()); }
        });
        // applyResult reports success through its callback, which is awaited before the step is
        // finished.
        ReactHarness.await(() -> applied[0]);
        MSTestsManager.sharedInstance().testFinishedSuccessfully();

        Intent location = root.getNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals(host.activity.getString(R.string.geolocation_title), location.getStringExtra("INTENT_EXTRA_TITLE"));
        assertTrue(MSTestsManager.sharedInstance().canTestBeSkipped());
        boolean[] skipped = new boolean[2];
        MSTestsManager.sharedInstance().skipTest(new MSTestManagerSkipResultCallback() {
            @Override public void onSuccess() { skipped[0] = true; }
            @Override public void onFailure(MSError error) { throw new AssertionError(error.getMessage()); }
        });

        // An authenticator the SDK doesn't know is an external one, shown by its name; its token
        // has no enrollment request, so the step is skipped.
        Intent external = root.getNextStartedActivityForResult().intent;
        assertEquals(BankActivity.class.getName(), external.getComponent().getClassName());
        MSExternalTestParameters params = external.getParcelableExtra("INTENT_EXTRA_TESTER_DATA");
        assertEquals("bank-code", params.getAuthorityID());
        MSTestsManager.sharedInstance().applyExternalToken("token-1", new MSTestManagerApplyResultCallback() {
            @Override public void onSuccess() { throw new AssertionError("applied"); }
            @Override public void onSkip(MSError e) { skipped[1] = true; }
            @Override public void onRetry(MSError e) { throw new AssertionError(e.getMessage()); }
            @Override public void onCancel(MSError e) { throw new AssertionError(e.getMessage()); }
        });
        // No wait precedes this check, so both skip callbacks, onStart and onSuccess must all have
        // run by the time applyExternalToken returns.
        assertTrue(skipped[0] && skipped[1] && outcome[0] && outcome[1]);
        assertEquals("2,4,6", user.enrollments.get("Swipe"));
        // Location was skipped, so the service holds no enrollment for it.
        assertFalse(user.enrollments.containsKey("Location"));
    }
}
