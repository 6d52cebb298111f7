package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceStandIn;

/** The SMS tester module, with the stand-in sending the SMS. */
@RunWith(RobolectricTestRunner.class)
public class SMSTesterTest {
    private ReactHarness host;
    private MSSMSTestManager sms;
    private ServiceFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Reset comes before ServiceFixture.start, because start installs the configuration and a
        // later reset would clear it.
        TestSetup.resetSingletons();
        host = new ReactHarness();
        sms = host.module("MSSMSTestManager");
        fixture = ServiceFixture.start();
        WritableMap params = Arguments.createMap();
        params.putString("sessionID", "s1");
        ReactHarness.TestPromise init = new ReactHarness.TestPromise();
        sms.initTester(params, init);
        assertNull(init.settle().code);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Reads the module's flag through a promise, as JS would, and settle() waits for the answer.
     */
    private boolean inProgress() {
        ReactHarness.TestPromise promise = new ReactHarness.TestPromise();
        sms.isTestInProgress(promise);
        return (Boolean) promise.settle().value;
    }

    @Test
    public void sentCodeIsVerifiedUntilTheTestIsCancelled() {
        WebServiceStandIn.User user = fixture.loggedIn(host.context, "ada");
        ReactHarness.TestPromise begin = new ReactHarness.TestPromise();
        sms.beginTest(begin);
        assertNull(begin.settle().code);
        assertTrue(user.smsCode.matches("\\d{6}"));
        assertEquals(true, inProgress());

        ReactHarness.TestPromise verify = new ReactHarness.TestPromise();
        sms.verifyUserCode(user.smsCode, verify);
        ReadableMap result = (ReadableMap) verify.settle().value;
        assertEquals(user.smsCode, result.getString("code"));
        assertEquals(MSSMSTestResult.class.getName(), result.getString("__class__"));
        // Verifying a correct code leaves the test running; only cancelTest ends it here.
        assertEquals(true, inProgress());

        sms.cancelTest();
        assertEquals(false, inProgress());
    }

    @Test
    public void cancelBeforeTheSmsIsSentRejectsTheStart() {
        fixture.loggedIn(host.context, "ada");
        ReactHarness.TestPromise begin = new ReactHarness.TestPromise();
        sms.beginTest(begin);
        // cancelTest runs before beginTest's promise has settled, so the start is rejected with
        // begin_test_canceled instead of being resolved.
        sms.cancelTest();
        assertEquals("begin_test_canceled", begin.settle().code);
        assertEquals(false, inProgress());
    }

    @Test
    public void smsThatCannotBeSentRejectsTheStart() {
        // Unlike the other tests, no user is logged in here, and beginTest rejects with
        // begin_test_error.
        ReactHarness.TestPromise begin = new ReactHarness.TestPromise();
        sms.beginTest(begin);
        assertEquals("begin_test_error", begin.settle().code);
        assertEquals(false, inProgress());
    }
}
