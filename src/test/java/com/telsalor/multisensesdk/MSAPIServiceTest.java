/*
 * Tests the MSAPI jobs that reach the web service, with a ServiceFixture started before each test
 * and stopped after it. Calls go either through the React module's promises or through
 * MSAPI.sharedInstance with an Outcome callback. Each test checks the reported result together
 * with the service's user records and the device state the call changes. The fixture's
 * configuration properties are edited and then installed with installConf, which is how tests
 * switch request signing, app credentials, the service address, the authenticators list and the QR
 * keys.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.facebook.react.bridge.ReadableMap;
import com.scottyab.aescrypt.AESCrypt;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceStandIn;

/** The MSAPI jobs that call the web service, with the stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class MSAPIServiceTest {
    private ReactHarness host;
    private MSAPIReact api;
    /**
     * Holds the service's users and the configuration the SDK reads; tests that edit conf call
     * installConf afterwards so the change is used.
     */
    private ServiceFixture fixture;

    @Before
    public void setUp() throws Exception {
        TestSetup.resetSingletons();
        host = new ReactHarness();
        api = host.module("MSAPI");
        fixture = ServiceFixture.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no test leaves the service running.
        fixture.stop();
    }

    /** Records the outcome of any of the Java API's callbacks. */
    static class Outcome implements MSLoginCallback, MSGCMTokenCallback, MSRegisterGeolocationCallback,
            MSCanAddGeolocationCallback, MSFetchAuthenticatorsCallback {
        /**
         * Volatile so the test thread polling done sees what the callback thread wrote; every
         * callback writes value or error before done, so seeing done true means the outcome is
         * already in place.
         */
        volatile boolean done;
        volatile Object value;
        volatile MSError error;

        @Override public void onSuccess() { done = true; }
        /**
         * One method serves each interface whose success carries a boolean, such as
         * canAddGeolocation.
         */
        @Override public void onSuccess(boolean result) { value = result; done = true; }
        @Override public void onSuccess(Map<Integer, String> authenticators) { value = authenticators; done = true; }
        @Override public void onFailure(MSError err) { error = err; done = true; }

        Outcome settle() {
            // Blocks until one of the callbacks has run.
            ReactHarness.await(() -> done);
            return this;
        }
    }

    /**
     * Creates a promise, hands it to the call and waits for it to settle, so a test can read code,
     * value or message in one expression.
     */
    private static ReactHarness.TestPromise settle(java.util.function.Consumer<ReactHarness.TestPromise> call) {
        ReactHarness.TestPromise promise = new ReactHarness.TestPromise();
        call.accept(promise);
        return promise.settle();
    }

    @Test
    public void activationCodeLoginStoresSecretUidAndUserData() throws Exception {
        // Fields set before login are what the login copies into the device's user data.
        WebServiceStandIn.User user = fixture.addUser("ada");
        user.firstName = "Ada";
        user.phoneNumber = "+15550100";

        // A null code means the promise resolved; the activation code 123456 logs in the freshly
        // added user.
        assertNull(settle(p -> api.login("ada", "123456", p)).code);
        assertEquals(user.secret, MSVault.getInstance(host.context).getSecretKey());
        assertEquals("ada", settle(api::getUid).value);
        ReadableMap data = (ReadableMap) settle(api::getUserData).value;
        assertEquals("Ada", data.getString("firstName"));
        assertEquals("+15550100", data.getString("phoneNumber"));
        assertEquals(true, settle(api::isLoggedIn).value);
    }

    @Test
    public void createdPendingAccountLogsInWithItsPasswordAndIsActivated() {
        // The account is created pending, as the service's record shows; a second creation under
        // the same name rejects with create_account_error.
        assertNull(settle(p -> api.createUserAccount("bob", "pw-1", true, "Bob", "Smith", "bob@example.com",
                "+15550111", "US", p)).code);
        WebServiceStandIn.User bob = fixture.service.users.get("bob");
        assertTrue(bob.pending);
        assertEquals("bob@example.com", bob.email);
        assertEquals("create_account_error", settle(p -> api.createUserAccount("bob", "pw-2", false, null, null,
                null, null, null, p)).code);

        Outcome wrong = new Outcome();
        // A wrong password fails with RegistrationCodeIsWrong and leaves the device logged out;
        // the right one then stores the account's user data.
        MSAPI.sharedInstance().passwordLogin(host.context, "bob", "pw-2", wrong);
        assertEquals(MSErrorCode.RegistrationCodeIsWrong, wrong.settle().error.getErrorCode());
        assertEquals(false, settle(api::isLoggedIn).value);
        Outcome right = new Outcome();
        MSAPI.sharedInstance().passwordLogin(host.context, "bob", "pw-1", right);
        assertNull(right.settle().error);
        assertEquals("Smith", ((ReadableMap) settle(api::getUserData).value).getString("lastName"));

        // Activation clears the pending flag on the service's record.
        assertNull(settle(api::activatePendingUser).code);
        assertFalse(bob.pending);
    }

    @Test
    public void isEnrolledFollowsTheUsersEnrollments() {
        // loggedIn both adds the user to the service and stores the login on the device, so
        // isEnrolled can ask at once.
        WebServiceStandIn.User user = fixture.loggedIn(host.context, "ada");
        assertEquals(false, settle(api::isEnrolled).value);
        // Any enrollment makes isEnrolled true, while a pending user makes it reject with
        // is_enrolled_error and the message Invalid enrollment state.
        user.enrollments.put("Swipe", "1235");
        assertEquals(true, settle(api::isEnrolled).value);
        user.pending = true;
        ReactHarness.TestPromise unknown = settle(api::isEnrolled);
        assertEquals("is_enrolled_error", unknown.code);
        assertEquals("Invalid enrollment state", unknown.message);
    }

    @Test
    public void badCredentialsAreUnauthorizedWithBasicAndHmac() throws Exception {
        fixture.loggedIn(host.context, "ada");
        // With use_hmac on and the correct secret both calls pass; after the vault secret is
        // changed, isEnrolled rejects with user_unauthorized with use_hmac on and again with it
        // off.
        fixture.conf.setProperty("use_hmac", "true");
        fixture.installConf();
        assertEquals(false, settle(api::isEnrolled).value);
        assertEquals(true, settle(p -> api.isUserExists("ada", p)).value);

        MSVault.getInstance(host.context).setSecretKey("not-the-secret");
        assertEquals("user_unauthorized", settle(api::isEnrolled).code);
        fixture.conf.setProperty("use_hmac", "false");
        fixture.installConf();
        assertEquals("user_unauthorized", settle(api::isEnrolled).code);
        // Wrong app credentials make isUserExists reject with its own error code rather than
        // user_unauthorized.
        fixture.conf.setProperty("authentication", ServiceFixture.APP_ID + ":wrong");
        fixture.installConf();
        assertEquals("is_user_exists_error", settle(p -> api.isUserExists("ada", p)).code);
    }

    @Test
    public void isUserExistsAsksTheService() {
        fixture.addUser("ada");
        assertEquals(true, settle(p -> api.isUserExists("ada", p)).value);
        assertEquals(false, settle(p -> api.isUserExists("nobody", p)).value);
    }

    @Test
    public void resendRegistrationSmsIssuesANewActivationCode() {
        WebServiceStandIn.User user = fixture.addUser("ada");
        // The old code is replaced by a six-digit one, which then logs the user in; an unknown
        // user gets resend_sms_error.
        user.activationCode = "old";
        assertNull(settle(p -> api.resendRegistrationSMS("ada", p)).code);
        assertTrue(user.activationCode.matches("\\d{6}"));
        assertNull(settle(p -> api.login("ada", user.activationCode, p)).code);
        assertEquals("resend_sms_error", settle(p -> api.resendRegistrationSMS("nobody", p)).code);
    }

    @Test
    public void approveUseOfFingerprintEnrollsTheFinger() {
        WebServiceStandIn.User user = fixture.loggedIn(host.context, "ada");
        assertNull(settle(api::approveUseOfFingerprint).code);
        assertEquals("Enrolled", user.enrollments.get("Finger"));
    }

    @Test
    public void gcmTokenIsKeptWhileLoggedOutAndSentWhenLoggedIn() throws Exception {
        WebServiceStandIn.User user = fixture.addUser("ada");
        Outcome stored = new Outcome();
        // While logged out the token is accepted but not sent, so the service's pushToken stays
        // null; the login below sends it, and a later token is sent at once.
        MSAPI.sharedInstance().setGCMToken(host.context, "token-1", stored);
        assertNull(stored.settle().error);
        assertNull(user.pushToken);

        assertNull(settle(p -> api.login("ada", "123456", p)).code);
        assertEquals("token-1", user.pushToken);
        Outcome sent = new Outcome();
        MSAPI.sharedInstance().setGCMToken(host.context, "token-2", sent);
        assertNull(sent.settle().error);
        assertEquals("token-2", user.pushToken);
    }

    @Test
    public void geolocationIsEnrolledFromTheDevicesFixAndCanBeAdded() {
        WebServiceStandIn.User user = fixture.loggedIn(host.context, "ada");
        // Location permission and a simulated fix are in place before the calls, so both find a
        // current position; registration stores it under Location as a list whose first entry
        // holds the coordinates.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.08);
        fix.setLongitude(34.78);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Outcome canAdd = new Outcome();
        MSAPI.sharedInstance().canAddGeolocation(host.context, canAdd);
        assertEquals(true, canAdd.settle().value);
        Outcome register = new Outcome();
        MSAPI.sharedInstance().registerNewGeolocation(host.context, register);
        assertNull(register.settle().error);
        String location = ((List<?>) user.enrollments.get("Location")).get(0).toString();
        assertTrue(location, location.contains("32.08") && location.contains("34.78"));
    }

    @Test
    public void fetchAuthenticatorsReadsTheConfiguration() throws Exception {
        fixture.conf.setProperty("authenticators", "{\"1\":\"Face\",\"2\":\"Voice\"}");
        fixture.installConf();
        Outcome outcome = new Outcome();
        MSAPI.sharedInstance().fetchAuthenticators(host.context, outcome);
        // Read without settle, so the callback has already run when fetchAuthenticators returns;
        // the JSON object's string keys become Integer keys.
        assertEquals(Map.of(1, "Face", 2, "Voice"), outcome.value);
        // A comma list is not JSON, so the configuration cannot be read and the call fails with
        // InternalError.
        fixture.conf.setProperty("authenticators", "Face,Voice");
        fixture.installConf();
        Outcome broken = new Outcome();
        MSAPI.sharedInstance().fetchAuthenticators(host.context, broken);
        assertEquals(MSErrorCode.InternalError, broken.error.getErrorCode());
    }

    @Test
    public void aReplyThatIsNotJsonIsAFailure() throws Exception {
        // A bare HTTPS server on a free port, using the same SSL context as the service, answers
        // every request with an HTML body and status 200.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(WebServiceStandIn.sslContext()));
        server.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Pointing api_name at it makes passwordLogin receive HTML, which fails as
            // InternalError rather than as a login error.
            fixture.conf.setProperty("api_name", "localhost:" + server.getAddress().getPort());
            fixture.installConf();
            Outcome outcome = new Outcome();
            MSAPI.sharedInstance().passwordLogin(host.context, "ada", "pw", outcome);
            assertEquals(MSErrorCode.InternalError, outcome.settle().error.getErrorCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void qrNotSignedByTheMakerIsRejected() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair maker = generator.generateKeyPair();
        byte[] aesKey = new byte[32];
        byte[] iv = new byte[16];
        // enc_aes and enc_pubkey give the key the QR is decrypted with and the public key its
        // signature is checked against.
        fixture.conf.setProperty("enc_aes", Base64.getEncoder().encodeToString(aesKey));
        fixture.conf.setProperty("enc_pubkey", Base64.getEncoder().encodeToString(maker.getPublic().getEncoded()));
        fixture.installConf();

        // Signed by the maker's key it passes the signature and stops at its missing timestamp.
        assertEquals(MSErrorCode.ExternalDataTimestampError, qrError(qr(maker, aesKey, iv)));
        // A key pair the configuration does not know fails the signature check, which is reported
        // as ExternalDataEncryptionError.
        assertEquals(MSErrorCode.ExternalDataEncryptionError, qrError(qr(generator.generateKeyPair(), aesKey, iv)));
    }

    @Test
    public void serviceQrIsReadWithTheConfiguredKey() throws Exception {
        byte[] aesKey = new byte[16];
        byte[] iv = new byte[16];
        fixture.conf.setProperty("enc_aes", Base64.getEncoder().encodeToString(aesKey));
        fixture.conf.setProperty("enc_aes_iv", Base64.getEncoder().encodeToString(iv));
        fixture.installConf();
        String packet = "C:7,U:ada";
        // Uses the same plaintext layout as qr builds: the packet's length, @@, the packet and a
        // Base64 signature. Here, though, the ciphertext is not prefixed with the IV, which is
        // configured through enc_aes_iv instead.
        String plain = packet.length() + "@@" + packet + Base64.getEncoder().encodeToString(new byte[192]);
        String qr = Base64.getEncoder().encodeToString(
                AESCrypt.encrypt(new SecretKeySpec(aesKey, "AES"), iv, plain.getBytes(StandardCharsets.UTF_8)));
        String[] error = new String[1];
        // The callback runs before applyFetchedService returns, as error[0] is read straight
        // after; accepting the QR fails the test.
        MSServiceFetcherManager.sharedInstance().applyFetchedService(host.context, qr, new MSServiceFetcherApplyCallback() {
            @Override public void fetchedServiceIsValid() { throw new AssertionError("accepted"); }
            @Override public void fetchedServiceHasError(MSError e) { error[0] = e.getMessage(); }
        });
        // It decrypts, so what stops it is the missing signature of the maker.
        assertEquals("QRCode was not trusted, please don't use this QR", error[0]);
        // A payload without an "E" pair keeps its name as it is.
        assertEquals("Ada", new MSVerificationPayload("C:7,TN:Ada").getTargetUserName());
    }

    /**
     * Builds a QR as Base64 IV, @@@, then the Base64 ciphertext of the body's length, @@, the body
     * and its Base64 SHA1withRSA signature. The body here is 48 characters, so the plaintext
     * begins 48@@; a 1024-bit key signs in 128 bytes, which Base64 turns into 172 characters.
     */
    private static String qr(KeyPair signer, byte[] aesKey, byte[] iv) throws Exception {
        String body = "{\"U\":\"ada\",\"C\":\"1\",\"E\":\"1252\",\"P\":\"{}\",\"R\":\"r1\"}";
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(signer.getPrivate());
        signature.update(body.getBytes(StandardCharsets.UTF_8));
        String plain = body.length() + "@@" + body + Base64.getEncoder().encodeToString(signature.sign());
        byte[] encrypted = AESCrypt.encrypt(new SecretKeySpec(aesKey, "AES"), iv, plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(iv) + "@@@" + Base64.getEncoder().encodeToString(encrypted);
    }

    private MSErrorCode qrError(String qr) {
        try {
            // assertQR must throw MSQRVerificationException, whose error code is returned;
            // returning normally fails the test.
            MSAPI.sharedInstance().assertQR(host.context, qr);
            throw new AssertionError("accepted");
        } catch (MSQRVerificationException e) {
            return e.getErrorCode();
        }
    }
}
