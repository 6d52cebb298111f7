package com.telsalor.multisensesdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MS MobileSDK public API.
 */
@SuppressWarnings({"WeakerAccess"})
public class MSAPI {

    // Set only through setDebugMode, which also switches the logger, so the two stay in step.
    private boolean mDebugMode;
    // Set once by doPrepare and never reset, so every later prepare call returns early.
    private boolean mIsPrepared = false;
    // Created on the first call to sharedInstance and held in a static field afterwards.
    private static MSAPI instance;

    /**
     * Prepares the shared instance for authentication. Only the first call has an effect.
     *
     * @param context   use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     */
    public void prepareForAuthentication(Context context) {
        // Goes through the shared instance rather than this, so there is one prepared flag even if
        // it is called on another instance.
        MSAPI.sharedInstance().doPrepare(context);
    }

    /**
     * Verify specific url according to MS MobileSDK. If fails, it will throws MSQRVerificationException.
     *
     * @param context  the context
     * @param urlString the url
     * @throws MSQRVerificationException when fails
     */
    public void assertQR(Context context, String urlString) throws MSQRVerificationException {
        // The constructor does the verification, and the object is then discarded. A failure shows
        // up only as the MSQRVerificationException thrown from that constructor.
        new MSIExternalQRData(context, urlString);
    }

    // Only flips the flag; the context is not used.
    private void doPrepare(Context context) {
        if (mIsPrepared) {
            return;
        }
        mIsPrepared = true;
    }

    private void prepareToGetLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new LocationListener() {
            public void onLocationChanged(Location location) {
            }
            public void onStatusChanged(String provider, int status, Bundle extras) { }
            public void onProviderEnabled(String provider) { }
            public void onProviderDisabled(String provider) { }
        });
    }

    /**
     * Determines whether the user is logged in (the stored registered state).
     *
     * @param context  use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param callback {@link MSIsLoggedInCallback}
     */
    public void isLoggedIn(Context context, MSIsLoggedInCallback callback) {
        // Reads only the local flag that login sets and logout clears. There is no server call,
        // the callback runs synchronously, and a flag that was never written counts as false.
        callback.onSuccess(MSIPreferencesManager.getInstance(context).getBooleanValue(MSIPreferencesManager.IS_REGISTERED_KEY, false));
    }

    /**
     * Register a new geolocation.
     * Tests the geolocation authentication factor using {@link MSGeolocationTester} and register the result if succeed to the server.
     *
     * @param context  use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     */
    public void registerNewGeolocation(final Context context, final MSRegisterGeolocationCallback callback) {
        new MSGeolocationTester(context).beginTest(new MSTesterCallback() {
            @Override
            public void onSuccess(MSTestResult result) {
                // Assumes the geolocation tester reports its own result type; any other type
                // throws ClassCastException.
                MSGeolocationTestResult geoResult = (MSGeolocationTestResult) result;
                Map<String, Object> bodyMap = new HashMap<>();
                Map<String, Object> locationMap = new HashMap<>();
                // "Lat", "Lng" and the "location" authenticator name are the field names the
                // EnrollLocation action receives.
                locationMap.put("Lat", geoResult.getLocation().getLatitude());
                locationMap.put("Lng", geoResult.getLocation().getLongitude());
                bodyMap.put("authenticatorName", "location");
                bodyMap.put("Location", locationMap);
                // Enrollment is sent only after the local test succeeds. Server failures reach the
                // same callback.onFailure as test failures.
                new MSIBaseHttpRequest("Location", "EnrollLocation", "application/json", bodyMap, new MSIIRequestListener() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(MSError err, String response) {
                        callback.onFailure(err);
                    }
                }).execute(context);
            }

            @Override
            public void onFailure(MSError err) {
                callback.onFailure(err);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Set your GCM token into MS MobileSDK.
     * @param context   use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param token     the GCM Token
     * @param callback the callback
     */
    public void setGCMToken(final Context context, final String token, final MSGCMTokenCallback callback) {
        // Stored before the login check so that a later login sends it as PushToken, even when
        // nothing is sent now.
        MSIPreferencesManager.getInstance(context).setStringValue(MSIPreferencesManager.GCM_TOKEN_KEY, token);
        isLoggedIn(context, new MSIsLoggedInCallback() {
            @Override
            public void onSuccess(Boolean isLogged) {
                // Only a registered user has a server registration to update. Otherwise storing
                // the token locally is the whole job, and success is reported.
                if (isLogged) {
                    MSAPI.this.onlySendGCMToken(context, token, callback);
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(MSError error) {
                callback.onFailure(error);
            }
        });
    }

    // Unlike most actions here, this one is sent form-encoded.
    private void onlySendGCMToken(Context context, String token, final MSGCMTokenCallback callback) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("RegistrationToken", token);
        new MSIBaseHttpRequest("Registration", "UpdateUserRegistrationToken", "application/x-www-form-urlencoded", bodyMap, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(MSError err, String response) {
                callback.onFailure(err);
            }
        }).execute(context);
    }

    /**
     * Queries the current enrollment status from the server and resolves to the delegate whether more geolocations can be enrolled.
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     */
    public void canAddGeolocation(Context context, final MSCanAddGeolocationCallback callback) {
        Map<String, Object> bodyMap = new HashMap<>();
        ArrayList<String> list = new ArrayList<>();
        list.add("location");
        // The server takes a list of authenticator names. Only "location" is requested, so the
        // reply is read for a "Location" object.
        bodyMap.put("AuthenticatorNames", list);
        new MSIBaseHttpRequest("Registration", "GetMultisenseEnrollmentStatus", "application/json", bodyMap, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject baseJson = new JSONObject(response);
                    // A missing "Location" object or "CanEnrollMoreLocations" value throws
                    // JSONException and is reported as a failure, not as false.
                    JSONObject locationJson = baseJson.getJSONObject("Location");
                    boolean canEnroll = locationJson.getBoolean("CanEnrollMoreLocations");
                    callback.onSuccess(canEnroll);
                } catch (JSONException err) {
                    callback.onFailure(new MSError(err));
                }
            }

            @Override
            public void onFailure(MSError err, String response) {
                callback.onFailure(err);
            }
        }).execute(context);
    }


    /**
     * The user will receive another SMS based on his user id on the server.
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param uid user id
     */
    public void resendRegistrationSMS(Context context, String uid, final MSResendRegistrationSMSCallback callback){
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("Uid", uid);
        new MSIBaseHttpRequest("Registration", "ReSendSms", "application/json", bodyMap, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(MSError err, String response) {
                callback.onFailure(err);
            }
        }).execute(context);
    }

    /**
     * Tells the server to set user's fingerprint to approved status.
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     */
    public void approveUseOfFingerprint(Context context, final MSApproveUseOfFingerprintCallback callback){
        Map<String, Object> bodyMap = new HashMap<>();
        // Only the server status changes here; nothing is stored locally.
        bodyMap.put("Status", "Enrolled");
        new MSIBaseHttpRequest("Finger", "ManageUserFingerEnrollment", "application/json", bodyMap, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(MSError err, String response) {
                callback.onFailure(err);
            }
        }).execute(context);
    }

    /**
     * Returns the user's data (first name, last name, email and phone number).
     * Returns null if user data is unavailable
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     */
    public MSUserData getUserData(Context context) {
        // The stored string is the UserData object that login saved from the server reply.
        String dataString = MSIPreferencesManager.getInstance(context).getStringValue(MSIPreferencesManager.USER_DATA);
        try {
            JSONObject asJson = new JSONObject(dataString);
            // A missing field becomes null rather than an empty string.
            return new MSUserData(
                    asJson.optString("FirstName",null),
                    asJson.optString("LastName",null),
                    asJson.optString("Email",null),
                    asJson.optString("PhoneNumber",null)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the stored string is not valid JSON.
        return null;
    }

    /**
     * Determines whether the uid exists in MS MobileSDK database backend.
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param uid user id
     * @param callback {@link MSIsUserExistsCallback}
     */
    public void isUserExists(Context context, String uid, final MSIsUserExistsCallback callback){
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("Uid", uid);
        new MSIBaseHttpRequest("User", "IsUserExists", "application/json", bodyMap, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject rootResponse = new JSONObject(response);
                    // A missing or non-boolean "Exists" is a failure, not false.
                    boolean exists = rootResponse.getBoolean("Exists");
                    callback.onSuccess(exists);
                } catch (JSONException e) {
                    callback.onFailure(new MSError(e));
                }
            }

            @Override
            public void onFailure(MSError err, String response) {
                callback.onFailure(err);
            }
        }).execute(context);
    }

    /**
     * Queries the user's enrollment status by calling the 'GetUserStatus' action and resolves it to the developer.
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param callback {@link MSIsEnrolledCallback}
     */
    public void isEnrolled(Context context, final MSIsEnrolledCallback callback){
        // This request uses the overload without a body map.
        new MSIBaseHttpRequest("Registration", "GetUserStatus", "application/x-www-form-urlencoded", new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject rootResponse = new JSONObject(response);
                    String status = rootResponse.getString("Status");
                    // The status is matched case-insensitively. Any other value is reported as a
                    // failure rather than as false.
                    if(status.equalsIgnoreCase("RegisteredButNotEnrolled")) {
                        callback.onSuccess(false);
                    }
                    else if(status.equalsIgnoreCase("RegisteredAndEnrolled")) {
                        callback.onSuccess(true);
                    }
                    else {
                        callback.onFailure(new MSError(new Exception("Invalid enrollment state")));
                    }
                }
                catch (JSONException e) {
                    callback.onFailure(new MSError(e));
                }
            }

            @Override
            public void onFailure(MSError err, String response) {
                callback.onFailure(err);
            }
        }).execute(context);
    }

    /**
     * Create a new account and add them as a standard user, with an activation code.
     *
     * @param uid User Identifier.
     * @param activationCode The user-defined activation code.
     * @param isPending Whether the account is created as pending.
     * @param firstName An optional first name of the user.
     * @param lastName An optional last name of the user.
     * @param email An optional email address of the user.
     * @param phoneNumber An optional phone number of the user.
     * @param globalPrefix The region code of the phone number.
     * @param callback {@link MSCreateAccountCallback}
     */
    public void createUserAccount(Context context,
                                  String uid,
                                  String activationCode,
                                  boolean isPending,
                                  String firstName,
                                  String lastName,
                                  String email,
                                  String phoneNumber,
                                  String globalPrefix,
                                  final MSCreateAccountCallback callback) {
        // Optional fields are put even when null. globalPrefix is sent as "RegionCode", and
        // activationCode under the same key that passwordLogin uses.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("Uid", uid);
        bodyMap.put("FirstName", firstName);
        bodyMap.put("LastName", lastName);
        bodyMap.put("EmailAddress", email);
        bodyMap.put("PhoneNumber", phoneNumber);
        bodyMap.put("RegionCode", globalPrefix);
        bodyMap.put("UserDefinedActivationCode", activationCode);
        bodyMap.put("IsPending", isPending);
        new MSIBaseHttpRequest("User", "CreateUserAccount", "application/json", bodyMap, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(MSError err, String response) {
                callback.onFailure(err);
            }
        }).execute(context);
    }

    /**
     * Active the user by using his uid.
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param callback {@link MSActivatePendingUserCallback}
     */
    public void activatePendingUser(Context context, final MSActivatePendingUserCallback callback) {
        Map<String, Object> bodyMap = new HashMap<>();
        // Uses the uid saved by the last login rather than a parameter, so a prior login is
        // needed.
        bodyMap.put("Uid", getUID(context));
        new MSIBaseHttpRequest("User", "SetUserActive", "application/json", bodyMap, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(MSError err, String response) {
                callback.onFailure(err);
            }
        }).execute(context);
    }

    /**
     * Login using an activation code
     * <p>
     * On success the secret key returned by the server is set into the vault.
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param uid User Identifier.
     * @param activationCode  The activation code
     * @param callback {@link MSLoginCallback}
     */
    public void activationCodeLogin(final Context context, String uid, String activationCode, final MSLoginCallback callback) {
        // A null password makes login send "ActivationCode".
        login(context, uid, activationCode, null, callback);
    }

    /**
     * @deprecated {@link #activationCodeLogin(Context, String, String, MSLoginCallback)}
     */
    @Deprecated
    public void login(final Context context, String uid, String activationCode, final MSLoginCallback callback) {
        // Forwards to activationCodeLogin, which calls the five-argument login.
        activationCodeLogin(context, uid, activationCode, callback);
    }

    /**
     * Login using a user defined password
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param uid User Identifier.
     * @param password       A password, often defined by the user themselves
     * @param callback {@link MSLoginCallback}
     */
    public void passwordLogin(final Context context, String uid, String password, final MSLoginCallback callback) {
        // A non-null password makes login send "UserDefinedActivationCode" in place of
        // "ActivationCode".
        login(context, uid, null, password, callback);
    }

    // Shared by both login styles. Exactly one credential key is sent, and the password wins when
    // it is non-null. The stored GCM token goes out as PushToken.
    public void login(final Context context, String uid, String activationCode, String password, final MSLoginCallback callback) {
        String gcmToken = MSIPreferencesManager.getInstance(context).getStringValue(MSIPreferencesManager.GCM_TOKEN_KEY);
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("Uid", uid);
        // Sent as the strings "True" and "False" because the body is form-encoded.
        bodyMap.put("IsFingerPrintSupported", MSUtils.isFingerPrintSupported(context) ? "True" : "False");
        if (password == null) {
            bodyMap.put("ActivationCode", activationCode);
        } else {
            bodyMap.put("UserDefinedActivationCode", password);
        }
        bodyMap.put("PushToken", gcmToken);
        new MSIBaseHttpRequest("Registration", "Register", "application/x-www-form-urlencoded", bodyMap, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject baseJson = new JSONObject(response);
                    // All three fields are read before anything is stored, so a reply missing any
                    // of them leaves the earlier stored state untouched.
                    String key = baseJson.getString("SecretKey");
                    // Shadows the uid parameter; the Uid from the server reply is the one saved.
                    String uid = baseJson.getString("Uid");
                    JSONObject userData = baseJson.getJSONObject("UserData");
                    MSVault.getInstance(context).setSecretKey(key);
                    MSIPreferencesManager.getInstance(context).setBooleanValue(MSIPreferencesManager.IS_REGISTERED_KEY, true);
                    MSIPreferencesManager.getInstance(context).setStringValue(MSIPreferencesManager.UID_KEY, uid);
                    MSIPreferencesManager.getInstance(context).setStringValue(MSIPreferencesManager.USER_DATA, userData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(new MSError(e));
                    return;
                }
                // Success is reported only after every value has been stored.
                callback.onSuccess();
            }

            @Override
            public void onFailure(MSError err, String response) {
                callback.onFailure(err);
            }
        }).execute(context);

    }

    /**
     * Removes the stored secret key, and the isRegistered state.<br>
     * From this point on, {@link #isLoggedIn(Context, MSIsLoggedInCallback)} function, will return false.
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param callback {@link MSLogoutCallback}
     */
    public void logout(Context context, final MSLogoutCallback callback) {
        // UID and user data are not cleared, so getUID and getUserData still return the last
        // user's values after logout.
        MSIPreferencesManager.getInstance(context).setBooleanValue(MSIPreferencesManager.IS_REGISTERED_KEY, false);
        MSVault.getInstance(context).setSecretKey("");
        // The callback may be null; this method never reports a failure.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Reads the authenticators from the configuration (using {@link MSIConf})
     * @param context   use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     * @param callback the callback
     */
    public void fetchAuthenticators(Context context, MSFetchAuthenticatorsCallback callback){
        // The "authenticators" property is a JSON object with integer-string keys, e.g. {"1": "x"}
        // becomes the map entry 1 → "x".
        String jsonString = MSIConf.getInstance(context).getProp("authenticators");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            Map<Integer, String> resultMap = new HashMap<>();
            while( keys.hasNext() ){
                String key = keys.next();
                // A non-numeric key throws NumberFormatException, which this catch does not
                // handle.
                resultMap.put(Integer.parseInt(key) , jsonObject.getString(key));
            }
            callback.onSuccess(resultMap);
        } catch (JSONException e) {
            callback.onFailure(new MSError(e));
        }
    }

    /**
     * Determine whether MS MobileSDK's debug mode is on or off.
     * @return boolean debug
     */
    public boolean isDebugMode() {
        return mDebugMode;
    }

    /**
     * Open/Close the MS MobileSDK's debug mode.
     * @param debugMode debug boolean
     */
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
        MSILogger.setEnable(debugMode);
    }

    // Creates the instance on first use and returns the same one afterwards.
    public static MSAPI sharedInstance() {
        if(instance == null) {
            instance = new MSAPI();
        }
        return instance;
    }

    /**
     * Retrieves the Uid that is saved in from login.
     *
     * @param context use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     *
     */
    public String getUID(Context context) {
        // Written by login and kept through logout.
        return MSIPreferencesManager.getInstance(context).getStringValue(MSIPreferencesManager.UID_KEY);
    }

    /**
     * Gets an offline OTP generated from the saved secret key.<br>
     * Must be logged-in to use.
     * @param context   use any activity context, preferable the deepest one in activity stack, or application context (see MSAndroidSDK doc - configuration section)
     */
    public MSOTPData getOfflineOTP(Context context){
        // The expiry reported is now plus 30 seconds, matching the 30 passed to MSOTPData.
        Calendar futureTime = new GregorianCalendar();
        futureTime.add(Calendar.SECOND, 30);
        Date future = futureTime.getTime();
        long timeStep;
        try {
            // Whole seconds since the epoch divided by 30, e.g. 1,700,000,010 s gives step
            // 56,666,667.
            timeStep = System.currentTimeMillis() / 1000 / 30;
            Mac mac = Mac.getInstance("HMACSHA1");
            // Key bytes come from String.getBytes(), which uses the platform default charset.
            mac.init(new SecretKeySpec(MSVault.getInstance(context).getSecretKey().getBytes(), "SHA1"));
            MSIPasscodeGenerator pcg = new MSIPasscodeGenerator(mac);
            String code = pcg.generateResponseCode(timeStep);
            return new MSOTPData(code, future, 30, "");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Returned when no secret key is stored or the Mac cannot be created or initialised.
        return null;
    }

}
