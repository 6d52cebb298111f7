/*
 * Calls the MSAPI module's promise methods that need no web service, the way JS reaches them
 * through ReactHarness. storeLogin writes the uid, user data, registered flag and vault secret
 * that a login leaves behind. The tests check login state across logout, the offline one-time
 * passcode for the current 30-second step, and the passcode generator's codes for counters 0 to 9.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The MSAPI jobs that need no web service, called as JS calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class MSAPIReactTest {
    /**
     * Its twenty ASCII characters are the HMAC-SHA1 key bytes, both in the vault and in the
     * generators the tests build themselves.
     */
    private static final String SECRET = "12345678901234567890";

    private ReactHarness host;
    private MSAPIReact api;

    @Before
    public void setUp() throws Exception {
        TestSetup.resetSingletons();
        host = new ReactHarness();
        api = host.module("MSAPI");
    }

    /** The state that a successful login leaves behind. */
    private void storeLogin() {
        MSIPreferencesManager preferences = MSIPreferencesManager.getInstance(host.context);
        preferences.setStringValue(MSIPreferencesManager.UID_KEY, "user-1");
        preferences.setStringValue(MSIPreferencesManager.USER_DATA,
                "{\"FirstName\":\"Ada\",\"LastName\":\"Lovelace\",\"Email\":\"ada@example.com\",\"PhoneNumber\":\"+15550100\"}");
        preferences.setBooleanValue(MSIPreferencesManager.IS_REGISTERED_KEY, true);
        MSVault.getInstance(host.context).setSecretKey(SECRET);
    }

    @Test
    public void loginStateFollowsLoginAndLogout() {
        ReactHarness.TestPromise before = new ReactHarness.TestPromise();
        api.isLoggedIn(before);
        // Before storeLogin nothing is stored, so isLoggedIn resolves false.
        assertEquals(false, before.settle().value);

        storeLogin();
        ReactHarness.TestPromise loggedIn = new ReactHarness.TestPromise();
        api.isLoggedIn(loggedIn);
        assertEquals(true, loggedIn.settle().value);

        ReactHarness.TestPromise logout = new ReactHarness.TestPromise();
        api.logout(logout);
        logout.settle();
        ReactHarness.TestPromise after = new ReactHarness.TestPromise();
        api.isLoggedIn(after);
        assertEquals(false, after.settle().value);

        // The uid and the user's data outlive the logout.
        ReactHarness.TestPromise uid = new ReactHarness.TestPromise();
        api.getUid(uid);
        assertEquals("user-1", uid.settle().value);
        ReactHarness.TestPromise userData = new ReactHarness.TestPromise();
        api.getUserData(userData);
        ReadableMap user = (ReadableMap) userData.settle().value;
        assertEquals("Ada", user.getString("firstName"));
        assertEquals("+15550100", user.getString("phoneNumber"));
    }

    @Test
    public void offlineOtpIsTheHotpOfTheCurrentTimeStep() throws Exception {
        storeLogin();
        long before = System.currentTimeMillis();
        ReactHarness.TestPromise promise = new ReactHarness.TestPromise();
        api.getOfflineOTP(promise);
        ReadableMap otp = (ReadableMap) promise.settle().value;

        Mac mac = Mac.getInstance("HMACSHA1");
        mac.init(new SecretKeySpec(SECRET.getBytes(), "SHA1"));
        // The step is whole seconds over 30: 1,000,000,000 ms gives 1,000,000 s and step 33333.
        long step = System.currentTimeMillis() / 1000 / 30;
        String code = otp.getString("otp");
        assertTrue(code.matches("\\d{6}"));
        // The step is read after the call, so if a 30-second boundary falls in between, the
        // returned code belongs to step - 1.
        assertTrue(code.equals(new MSIPasscodeGenerator(mac).generateResponseCode(step))
                || code.equals(new MSIPasscodeGenerator(mac).generateResponseCode(step - 1)));
        assertEquals(30, otp.getInt("originalExpiresSeconds"));
        // expiresDate is in epoch milliseconds; measured from just before the call it must be
        // about 30 s ahead, with the call's own duration allowed on top.
        double expiresIn = otp.getDouble("expiresDate") - before;
        assertTrue(expiresIn >= 29_000 && expiresIn <= 31_000 + (System.currentTimeMillis() - before));
    }

    @Test
    public void passcodesMatchTheRfc4226TestVectors() throws Exception {
        Mac mac = Mac.getInstance("HMACSHA1");
        mac.init(new SecretKeySpec(SECRET.getBytes(), "SHA1"));
        MSIPasscodeGenerator generator = new MSIPasscodeGenerator(mac);
        // The expected codes for counters 0 through 9, in order, for this secret.
        String[] expected = {"755224", "287082", "359152", "969429", "338314",
                "254676", "287922", "162583", "399871", "520489"};
        for (int counter = 0; counter < expected.length; counter++) {
            assertEquals(expected[counter], generator.generateResponseCode(counter));
        }
    }
}
