/*
 * Exposes the SDK to React Native as a native module. Each @ReactMethod calls the process-wide
 * MSAPI singleton with the React application context and turns its callback into a settled
 * JavaScript promise. Void operations resolve with null and queries resolve with a Boolean or a
 * mapped object. Failures reject with a fixed per-method error code, the MSError message and the
 * wrapped exception. Because the singleton is shared, state such as debug mode is also visible to
 * native callers.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

@SuppressWarnings("unused")
public class MSAPIReact extends ReactContextBaseJavaModule {

    /**
     * The constructor calls ReactUtils.clearCacheDir with the React context before any bridged
     * method can run.
     */
    public MSAPIReact(ReactApplicationContext reactContext) {
        super(reactContext);
        ReactUtils.clearCacheDir(reactContext);
    }

    /**
     * Sets MSAPI's debug flag and MSILogger together. No promise is taken, so JavaScript gets no
     * acknowledgement.
     */
    @ReactMethod
    public void setDebugMode(boolean value) {
        MSAPI.sharedInstance().setDebugMode(value);
    }

    /**
     * Resolves with the UID that the last successful login saved to preferences, without a network
     * call.
     */
    @ReactMethod
    public void getUid(Promise promise) {
        promise.resolve(MSAPI.sharedInstance().getUID(this.getReactApplicationContext()));
    }

    /**
     * MSAPI.getUserData returns null when the stored user data does not parse as JSON, so the
     * mapper can be handed null. This promise is never rejected.
     */
    @ReactMethod
    public void getUserData(Promise promise) {
        MSUserData userData = MSAPI.sharedInstance().getUserData(this.getReactApplicationContext());
        WritableMap map = MSUserDataMapper.fromObj(this.getReactApplicationContext(), userData);
        promise.resolve(map);
    }

    /**
     * The code is an HMAC-SHA1 of the stored secret key over 30-second time steps; for example,
     * epoch second 95 gives step 3. getOfflineOTP returns null if the Mac cannot be built or
     * initialised, and that null goes to the mapper.
     */
    @ReactMethod
    public void getOfflineOTP(Promise promise) {
        MSOTPData otpData = MSAPI.sharedInstance().getOfflineOTP(this.getReactApplicationContext());
        WritableMap map = MSOTPDataMapper.fromObj(this.getReactApplicationContext(), otpData);
        promise.resolve(map);
    }

    /**
     * This always takes the activation-code branch of MSAPI.login, together with the stored GCM
     * token. The secret key, UID and user data are saved before the promise resolves.
     */
    @ReactMethod
    public void login(String uid, String activationCode, final Promise promise) {
        MSAPI.sharedInstance().activationCodeLogin(this.getReactApplicationContext(), uid, activationCode, new MSLoginCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(null);
            }

            @Override
            public void onFailure(MSError error) {
                promise.reject("login_error", error.getMessage(), error.getWrappedException());
            }
        });
    }

    /**
     * Resolves from the stored registered flag, which login sets to true and logout sets to false.
     */
    @ReactMethod
    public void isLoggedIn(final Promise promise) {
        MSAPI.sharedInstance().isLoggedIn(this.getReactApplicationContext(), new MSIsLoggedInCallback() {
            @Override
            public void onSuccess(Boolean isLoggedIn) {
                promise.resolve(isLoggedIn);
            }

            @Override
            public void onFailure(MSError error) {
                promise.reject("is_logged_in_error", error.getMessage(), error.getWrappedException());
            }
        });
    }

    /**
     * MSAPI.logout clears the registered flag and empties the vault's secret key, then resolves.
     * The stored UID and user data are kept.
     */
    @ReactMethod
    public void logout(final Promise promise) {
        MSAPI.sharedInstance().logout(this.getReactApplicationContext(), new MSLogoutCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(null);
            }

            @Override
            public void onFailure(MSError error) {
                promise.reject("logout_error", error.getMessage(), error.getWrappedException());
            }
        });
    }

    /**
     * UserUnauthorized gets a distinct rejection code. Every other error rejects as
     * is_enrolled_error, including a status other than RegisteredButNotEnrolled or
     * RegisteredAndEnrolled.
     */
    @ReactMethod
    public void isEnrolled(final Promise promise) {
        MSAPI.sharedInstance().isEnrolled(this.getReactApplicationContext(), new MSIsEnrolledCallback() {
            @Override
            public void onSuccess(Boolean isEnrolled) {
                promise.resolve(isEnrolled);
            }

            @Override
            public void onFailure(MSError error) {
                String errorCode = (error.getErrorCode() == MSErrorCode.UserUnauthorized)?"user_unauthorized":"is_enrolled_error";
                promise.reject(errorCode, error.getMessage(), error.getWrappedException());
            }
        });
    }

    @ReactMethod
    public void isUserExists(String uid, final Promise promise) {
        MSAPI.sharedInstance().isUserExists(this.getReactApplicationContext(), uid, new MSIsUserExistsCallback() {
            @Override
            public void onSuccess(Boolean exists) {
                promise.resolve(exists);
            }

            @Override
            public void onFailure(MSError error) {
                promise.reject("is_user_exists_error", error.getMessage(), error.getWrappedException());
            }
        });
    }

    /**
     * There is no uid parameter because MSAPI sends the UID saved by the last login.
     */
    @ReactMethod
    public void activatePendingUser(final Promise promise) {
        MSAPI.sharedInstance().activatePendingUser(this.getReactApplicationContext(), new MSActivatePendingUserCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(null);
            }

            @Override
            public void onFailure(MSError error) {
                promise.reject("activate_pending_user_error", error.getMessage(), error.getWrappedException());
            }
        });
    }

    /**
     * emailAddress and regionCode reach the server as EmailAddress and RegionCode.
     */
    @ReactMethod
    public void createUserAccount(String uid, String activationCode, boolean isPending, String firstName, String lastName, String emailAddress, String phoneNumber, String regionCode, final Promise promise) {
        MSAPI.sharedInstance().createUserAccount(this.getReactApplicationContext(), uid, activationCode, isPending, firstName, lastName, emailAddress, phoneNumber, regionCode, new MSCreateAccountCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(null);
            }

            @Override
            public void onFailure(MSError error) {
                promise.reject("create_account_error", error.getMessage(), error.getWrappedException());
            }
        });
    }

    @ReactMethod
    public void resendRegistrationSMS(String uid, final Promise promise) {
        MSAPI.sharedInstance().resendRegistrationSMS(this.getReactApplicationContext(), uid, new MSResendRegistrationSMSCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(null);
            }

            @Override
            public void onFailure(MSError error) {
                promise.reject("resend_sms_error", error.getMessage(), error.getWrappedException());
            }
        });
    }

    @ReactMethod
    public void approveUseOfFingerprint(final Promise promise) {
        MSAPI.sharedInstance().approveUseOfFingerprint(this.getReactApplicationContext(), new MSApproveUseOfFingerprintCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(null);
            }

            @Override
            public void onFailure(MSError error) {
                promise.reject("approve_use_of_fingerprint_error", error.getMessage(), error.getWrappedException());
            }
        });
    }

    /**
     * React Native exposes the module to JavaScript under this name.
     */
    @Override
    public String getName() {
        return "MSAPI";
    }
}
