/*
 * Drives biometric enrollment and verification sessions through one shared instance that is
 * created on first use. Enrollment first requests the authenticator status from the server and
 * filters it into a list of authenticators. For authenticators flagged as multisense it fetches
 * their enrollment status. It then expands each authenticator into one or more flow items for the
 * session manager. Verification entry points build a data source from a flow, a QR code string or
 * a selection code and payload, store the caller's callback in a shared field, and start a session
 * whose result becomes a one-time password and verification result.
 */
package com.telsalor.multisensesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public front over the session, verification-payload and service-fetcher managers; every manager
 * it holds comes from that manager's own shared instance.
 */
public class MSBiometricSessionManager {

    private static MSBiometricSessionManager instance = null;
    private boolean mEnforceFacePattern;
    private JSONObject mEnrollmentStatus;
    private JSONArray mVoiceQuestions;

    private MSISessionManager mSessionManager = null;
    private MSIVerificationPayloadManager mVerificationPayloadManager = null;
    private MSIServiceFetcherManager mServiceFetcherManager = null;
    private MSIVerificationPayloadManager mPayloadManager;
    /**
     * Callback for the running verification; each verification entry point overwrites it before
     * starting a session, and the listener in startOnlyVerification reads it when events arrive,
     * so events go to whichever callback was stored last.
     */
    MSBiometricVerificationCallback mVerificationCallback;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static MSBiometricSessionManager sharedInstance() {
        if (instance == null) {
            instance = new MSBiometricSessionManager();
        }
        return instance;
    }

    /**
     * Private so instances come only through sharedInstance; mVerificationPayloadManager and
     * mPayloadManager refer to the same shared object.
     */
    private MSBiometricSessionManager() {
        this.mSessionManager = MSISessionManager.sharedInstance();
        this.mVerificationPayloadManager = MSIVerificationPayloadManager.sharedInstance();
        this.mPayloadManager = MSIVerificationPayloadManager.sharedInstance();
        this.mServiceFetcherManager = MSIServiceFetcherManager.sharedInstance();
    }

    /**
     * Requests the enrollment status and keeps only the authenticators that must be enrolled and
     * are neither enrolled nor skipped. It runs them as a skippable flow with the normal back
     * policy. The request is asynchronous, so this method returns before any callback fires. A
     * malformed response, or one with no AuthenticatorStatus array, reaches callback.onFailure as
     * a JSONException.
     */
    public void startEnrollment(final Context context, final MSBiometricEnrollmentCallback callback) {
        MSIIRequestListener getEnrollmentStatusHandler = new MSIIRequestListener() {
            public void onSuccess(String data) {
                try {
                    JSONObject enrollmentStatusObj = new JSONObject(data);
                    JSONArray enrollmentStatusKeys = enrollmentStatusObj.getJSONArray("AuthenticatorStatus");
                    ArrayList<JSONObject> enrollmentList = MSBiometricSessionManager.this.getShouldEnrollList(enrollmentStatusKeys);
                    MSBiometricSessionManager.this.startEnrollmentFlow(context, callback, enrollmentList, true, MSITestBackPolicy.NORMAL);
                } catch (JSONException e) {
                    callback.onFailure(new MSError(e));
                }
            }

            public void onFailure(MSError err, String failureReason) {
                callback.onFailure(err);
            }
        };
        // Uses the constructor without a parameter map, unlike the multisense status request in
        // startEnrollmentFlow; its listener drives the rest of the enrollment.
        MSIBaseHttpRequest getEnrollmentStatusRequest = new MSIBaseHttpRequest("Registration", "GetEnrollmentStatus", "application/x-www-form-urlencoded", getEnrollmentStatusHandler);
        getEnrollmentStatusRequest.execute(context);
    }

    /**
     * Forwarded to the session manager; the React module sets a new display manager before each
     * session it starts.
     */
    public void setTestsDisplayManager(MSTestsDisplayManager manager) {
        mSessionManager.setTestsDisplayManager(manager);
    }

    /**
     * Sends the same status request as startEnrollment, but keeps every authenticator whose name
     * matches one of testTypes, whatever its enrollment state. The flow is not skippable and back
     * navigation uses the cancel policy. An empty testTypes list yields an empty authenticator
     * list.
     */
    public void startPartialEnrollment(final Context context, final List<MSBiometricTestType> testTypes, final MSBiometricEnrollmentCallback callback) {
        MSIIRequestListener getEnrollmentStatusHandler = new MSIIRequestListener() {
            public void onSuccess(String data) {
                try {
                    JSONObject enrollmentStatusObj = new JSONObject(data);
                    JSONArray enrollmentStatusKeys = enrollmentStatusObj.getJSONArray("AuthenticatorStatus");
                    ArrayList<JSONObject> enrollmentList = MSBiometricSessionManager.this.getAuthenticatorInList(enrollmentStatusKeys, testTypes);
                    MSBiometricSessionManager.this.startEnrollmentFlow(context, callback, enrollmentList, false, MSITestBackPolicy.CANCEL);
                } catch (JSONException e) {
                    callback.onFailure(new MSError(e));
                }
            }

            public void onFailure(MSError err, String failureReason) {
                callback.onFailure(err);
            }
        };
        MSIBaseHttpRequest getEnrollmentStatusRequest = new MSIBaseHttpRequest("Registration", "GetEnrollmentStatus", "application/x-www-form-urlencoded", getEnrollmentStatusHandler);
        getEnrollmentStatusRequest.execute(context);
    }

    /**
     * Keeps the Key object of each entry whose IsMustEnrolled is true and whose Value is neither
     * Enrolled nor Skip, compared without case. Example: a must-enroll entry with Value skip is
     * dropped, while one with any other value is kept. An entry missing Key, Value or
     * IsMustEnrolled throws JSONException, which aborts the whole list.
     */
    private ArrayList<JSONObject> getShouldEnrollList(JSONArray enrollmentStatusKeys) throws JSONException {
        ArrayList<JSONObject> ret = new ArrayList<>();
        for (int i = 0; i < enrollmentStatusKeys.length(); i++) {
            JSONObject authenticatorItem = enrollmentStatusKeys.getJSONObject(i);
            JSONObject key = authenticatorItem.getJSONObject("Key");
            String enrollmentStatus = authenticatorItem.getString("Value");
            boolean isEnrolled = enrollmentStatus.equalsIgnoreCase("Enrolled");
            boolean isSkipped = enrollmentStatus.equalsIgnoreCase("Skip");
            if (key.getBoolean("IsMustEnrolled") && !isEnrolled && !isSkipped) {
                ret.add(key);
            }
        }
        return ret;
    }

    /**
     * Keeps entries whose Key.Name equals, ignoring case, the name MSIUtils.testNameFromType gives
     * for any requested type. Order follows the server array, not the requested list. Because the
     * inner loop breaks on the first match, a type requested twice still adds each entry only
     * once.
     */
    private ArrayList<JSONObject> getAuthenticatorInList(JSONArray enrollmentStatusKeys, List<MSBiometricTestType> list) throws JSONException {
        ArrayList<JSONObject> ret = new ArrayList<>();
        for (int i = 0; i < enrollmentStatusKeys.length(); i++) {
            boolean inList = false;
            JSONObject authenticatorItem = enrollmentStatusKeys.getJSONObject(i);
            JSONObject key = authenticatorItem.getJSONObject("Key");
            String name = key.getString("Name");
            Iterator<MSBiometricTestType> it = list.iterator();
            while (it.hasNext()) {
                if (MSIUtils.testNameFromType(it.next()).equalsIgnoreCase(name)) {
                    inList = true;
                    break;
                }
            }
            if (inList) {
                ret.add(key);
            }
        }
        return ret;
    }

    /**
     * Collects, in list order, the names of authenticators flagged IsMultisenseAuthority; these
     * names form the body of the multisense status request.
     */
    private ArrayList<String> getMultisenseFlowNames(ArrayList<JSONObject> enrollmentAuthenticatorList) throws JSONException {
        ArrayList<String> multisenseAuthenticationNames = new ArrayList<>();
        Iterator<JSONObject> it = enrollmentAuthenticatorList.iterator();
        while (it.hasNext()) {
            JSONObject authenticator = it.next();
            if (authenticator.getBoolean("IsMultisenseAuthority")) {
                multisenseAuthenticationNames.add(authenticator.getString("Name"));
            }
        }
        return multisenseAuthenticationNames;
    }

    /**
     * With no multisense authenticator the flow starts at once with a null multisense status.
     * Otherwise a JSON request sends the names under AuthenticatorNames, and the parsed response
     * becomes the status passed to startFlow. A JSONException thrown synchronously here propagates
     * to the caller's try block, which reports it through callback.onFailure.
     */
    private void startEnrollmentFlow(final Context context, final MSBiometricEnrollmentCallback callback, final ArrayList<JSONObject> enrollmentAuthenticatorList, final boolean isSkippable, final MSITestBackPolicy backPolicy) throws JSONException {
        ArrayList<String> multisenseAuthenticationNames = getMultisenseFlowNames(enrollmentAuthenticatorList);
        if (multisenseAuthenticationNames.size() == 0) {
            startFlow(context, enrollmentAuthenticatorList, callback, null, isSkippable, backPolicy);
            return;
        }
        Map<String, Object> msAuthenticationRequestParams = new HashMap<>();
        msAuthenticationRequestParams.put("AuthenticatorNames", multisenseAuthenticationNames);
        MSIIRequestListener getEnrollmentVerificationHandler = new MSIIRequestListener() {
            public void onSuccess(String data) {
                try {
                    MSBiometricSessionManager.this.startFlow(context, enrollmentAuthenticatorList, callback, new JSONObject(data), isSkippable, backPolicy);
                } catch (JSONException e) {
                    callback.onFailure(new MSError(e));
                }
            }

            public void onFailure(MSError err, String failureReason) {
                callback.onFailure(err);
            }
        };
        MSIBaseHttpRequest getEnrollmentVerificationRequest = new MSIBaseHttpRequest("Registration", "GetMultisenseEnrollmentStatus", "application/json", msAuthenticationRequestParams, getEnrollmentVerificationHandler);
        getEnrollmentVerificationRequest.execute(context);
    }

    /**
     * Turns each authenticator into flow items. It adds one item with null parameters when
     * testsParamsForAuthenticator returns null, otherwise one item per parameter object. So a
     * voice authenticator with three unenrolled questions adds three items, and one with none adds
     * zero. The back policy is set on the shared session manager before the session starts.
     * Session events map one to one onto the enrollment callback, and the session result object is
     * not used.
     */
    private void startFlow(Context context, ArrayList<JSONObject> enrollmentAuthenticatorList, final MSBiometricEnrollmentCallback callback, JSONObject multisenseEnrollmentStatus, boolean isSkippable, MSITestBackPolicy policy) throws JSONException {
        ArrayList<MSIBiometricFlowItem> flowItems = new ArrayList<>();
        Iterator<JSONObject> it = enrollmentAuthenticatorList.iterator();
        while (it.hasNext()) {
            JSONObject authenticator = it.next();
            boolean isMultisense = authenticator.getBoolean("IsMultisenseAuthority");
            MSBiometricTestType testType = MSIUtils.testTypeFromName(authenticator.getString("Name"));
            // A name the SDK does not recognise is treated as external unless it is a multisense
            // authority; then it stays UNKNOWN and gets a single item with null parameters.
            if (testType == MSBiometricTestType.UNKNOWN && !isMultisense) {
                testType = MSBiometricTestType.EXTERNAL;
            }
            ArrayList<MSTestParameters> testParamsList = testsParamsForAuthenticator(testType, authenticator, multisenseEnrollmentStatus);
            if (testParamsList == null) {
                flowItems.add(new MSIBiometricFlowItem(testType, null));
            } else {
                Iterator<MSTestParameters> it2 = testParamsList.iterator();
                while (it2.hasNext()) {
                    flowItems.add(new MSIBiometricFlowItem(testType, it2.next()));
                }
            }
        }
        this.mSessionManager.setBackPolicy(policy);
        this.mSessionManager.startSession(context, new MSIEnrollmentSessionDataSource(flowItems, isSkippable), MSBiometricSessionType.ENROLLMENT, new MSISessionManagerCallback() {
            public void onFailure(MSError err) {
                callback.onFailure(err);
            }

            public void onSuccess(Object result) {
                callback.onSuccess();
            }

            public void onSessionStart() {
                callback.onStart();
            }

            public void onCanceled() {
                callback.onCancel();
            }
        });
    }

    /**
     * Returns null for any type other than VOICE, FINGER and EXTERNAL, and otherwise a list that
     * may be empty. VOICE reads the questions from the Voice section of the multisense status and
     * adds parameters only for questions not yet enrolled. It passes the question's position i and
     * the full question count. Example: with four questions where only the second is unenrolled,
     * the single parameter gets 1 and 4.
     */
    private ArrayList<MSTestParameters> testsParamsForAuthenticator(MSBiometricTestType testType, JSONObject authenticator, JSONObject multisenseEnrollmentStatus) throws JSONException {
        ArrayList<MSTestParameters> ret = new ArrayList<>();
        switch (testType) {
            case VOICE:
                JSONArray questions = multisenseEnrollmentStatus.getJSONObject("Voice").getJSONArray("Questions");
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject value = questions.getJSONObject(i).getJSONObject("Value");
                    if (!value.getBoolean("Enrolled")) {
                        ret.add(new MSVoiceTestParameters(value.getInt("QuestionId"), value.getString("Text"), i, questions.length()));
                    }
                }
                break;
            case FINGER:
                // FINGER yields exactly one parameter object carrying the authenticator's
                // MaxRetry.
                int fingerMaxRetry = authenticator.getInt("MaxRetry");
                ret.add(new MSFingerTestParameters(fingerMaxRetry));
                break;
            case EXTERNAL:
                // EXTERNAL copies the authenticator's Id, Name, AuthorityId and AuthorityName into
                // one parameter object.
                int authenticatorId = authenticator.getInt("Id");
                String authenticatorName = authenticator.getString("Name");
                String externalTestSelectionCode = authenticator.getString("AuthorityId");
                String authorityName = authenticator.getString("AuthorityName");
                ret.add(new MSExternalTestParameters(authenticatorId, authenticatorName, externalTestSelectionCode, authorityName));
                break;
            default:
                return null;
        }
        return ret;
    }

    /**
     * Delegates with null params.
     */
    public void startFlowVerification(Context context, MSVerificationFlow verificationFlow, MSBiometricVerificationCallback callback) {
        startFlowVerification(context, verificationFlow, null, callback);
    }

    /**
     * Sets the cancel back policy and stores the callback before starting, because the session
     * listener reads mVerificationCallback only when events arrive.
     */
    public void startFlowVerification(Context context, MSVerificationFlow verificationFlow, Parcelable params, MSBiometricVerificationCallback callback) {
        mSessionManager.setBackPolicy(MSITestBackPolicy.CANCEL);
        mVerificationCallback = callback;
        MSIVerificationSessionDataSource sessionDS = new MSIVerificationSessionDataSource(verificationFlow, params);
        startOnlyVerification(context, sessionDS);
    }

    /**
     * Delegates with null params.
     */
    public void startExternalVerification(Context context, String qrCodeStr, MSVerificationFlow verificationFlow, MSBiometricVerificationCallback callback) {
        startExternalVerification(context, qrCodeStr, verificationFlow, null, callback);
    }

    /**
     * Parses the QR string first. If that throws MSQRVerificationException, the message and error
     * code are wrapped and reported through the given callback, and neither the back policy nor
     * the stored callback changes. On success the QR payload is paired with the caller's flow, and
     * the QR request ID is attached to the data source.
     */
    public void startExternalVerification(Context context, String qrCodeString, MSVerificationFlow verificationFlow, Parcelable params, MSBiometricVerificationCallback callback) {
        try {
            MSIExternalQRData data = new MSIExternalQRData(context, qrCodeString);
            mSessionManager.setBackPolicy(MSITestBackPolicy.CANCEL);
            mVerificationCallback = callback;
            MSIVerificationSessionDataSource sessionDS = new MSIVerificationSessionDataSource(verificationFlow, data.payload, params);
            sessionDS.setRequestID(data.requestID);
            startOnlyVerification(context, sessionDS);
        } catch (MSQRVerificationException ex) {
            callback.onFailure(new MSError(new MSInternalError(ex.getMessage(), ex.getErrorCode())));
        }
    }

    /**
     * Passes null params to the overload whose params argument comes before the QR string.
     */
    public void startExternalVerification(Context context, String qrCodeStr, MSBiometricVerificationCallback callback) {
        startExternalVerification(context, null, qrCodeStr, callback);
    }

    /**
     * Unlike the overload taking a flow, the selection code comes from the QR data itself
     * (data.code), together with its payload and request ID.
     */
    public void startExternalVerification(Context context, Parcelable params, String qrCodeStr, MSBiometricVerificationCallback callback) {
        try {
            MSIExternalQRData data = new MSIExternalQRData(context, qrCodeStr);
            mSessionManager.setBackPolicy(MSITestBackPolicy.CANCEL);
            mVerificationCallback = callback;
            MSIVerificationSessionDataSource sessionDS = new MSIVerificationSessionDataSource(data.code, data.payload, params);
            sessionDS.setRequestID(data.requestID);
            startOnlyVerification(context, sessionDS);
        } catch (MSQRVerificationException ex) {
            callback.onFailure(new MSError(new MSInternalError(ex.getMessage(), ex.getErrorCode())));
        }
    }

    /**
     * Delegates with null params.
     */
    public void startServiceVerification(Context context, String selectionCode, Map<String, Object> payload, MSBiometricVerificationCallback callback) {
        startServiceVerification(context, selectionCode, payload, null, callback);
    }

    /**
     * Builds the data source straight from the selection code and payload, with no QR parsing and
     * no request ID.
     */
    public void startServiceVerification(Context context, final String selectionCode, Map<String, Object> payload, Parcelable params, MSBiometricVerificationCallback callback) {
        mSessionManager.setBackPolicy(MSITestBackPolicy.CANCEL);
        mVerificationCallback = callback;
        MSIVerificationSessionDataSource sessionDS = new MSIVerificationSessionDataSource(selectionCode, payload, params);
        startOnlyVerification(context, sessionDS);
    }

    /**
     * Common last step for every verification entry point. The listener forwards start, cancel and
     * failure to the stored callback. It casts a successful result to MSIOTPRawData and passes it
     * to handleVerificationOTP.
     */
    void startOnlyVerification(Context context, MSIVerificationSessionDataSource sessionDS) {
        mSessionManager.startSession(context, sessionDS, MSBiometricSessionType.VERIFICATION, new MSISessionManagerCallback() {
            public void onFailure(MSError err) {
                mVerificationCallback.onFailure(err);
            }

            public void onSuccess(Object result) {
                handleVerificationOTP((MSIOTPRawData) result, mVerificationCallback);
            }

            public void onSessionStart() {
                mVerificationCallback.onStart();
            }

            public void onCanceled() {
                mVerificationCallback.onCanceled();
            }
        });
    }

    /**
     * A null result is reported as a server error. A tokenCounter of -1 generates no password, and
     * success is reported with null OTP data. Any other counter generates a password and builds
     * OTP data with an expiry time and a validity in seconds. A null password from
     * generateOneTimePassword is reported as a failure instead of success.
     */
    private void handleVerificationOTP(MSIOTPRawData otpRawData, MSBiometricVerificationCallback callback) {
        MSOTPData otpData = null;
        if (otpRawData == null) {
            callback.onFailure(new MSError(new MSServerError("Cannot get OTP from server")));
            return;
        }
        if (otpRawData.tokenCounter != -1) {
            String otp = generateOneTimePassword(otpRawData);
            if (otp == null) {
                callback.onFailure(new MSError(new MSServerError("Cannot generate OTP from server response")));
                return;
            }
            Calendar calendar = new GregorianCalendar();
            // Example: expiresInMinutesTime 5 gives an expiry 5 minutes from now and a validity
            // of 300 seconds.
            calendar.add(Calendar.MINUTE, otpRawData.expiresInMinutesTime);
            Date expiresAtDate = calendar.getTime();
            otpData = new MSOTPData(otp, expiresAtDate, otpRawData.expiresInMinutesTime * 60, otpRawData.selectionCode);
        }
        MSVerificationResult msVerificationResult = new MSVerificationResult(otpRawData.successMessage, otpData);
        callback.onSuccess(msVerificationResult);
    }

    /**
     * Both overloads forward to the session manager, one keyed by the enum test type and one by a
     * string.
     */
    public void registerActivity(Class<? extends Activity> clazz, MSBiometricTestType testType) {
        this.mSessionManager.registerActivity(clazz, testType);
    }

    public void registerActivity(Class<? extends Activity> clazz, String testType) {
        this.mSessionManager.registerActivity(clazz, testType);
    }

    /**
     * Package-private registrations of payload verifier and fetcher activity classes, forwarded to
     * the shared verification payload manager.
     */
    void registerVerificationPayloadVerifier(Class<? extends Activity> clazz, MSVerificationPayloadVerifierType testType) {
        this.mVerificationPayloadManager.registerVerificationPayloadVerifierActivity(clazz, testType);
    }

    void registerVerificationPayloadFetcher(Class<? extends Activity> clazz, MSVerificationPayloadFetcherType testType) {
        this.mVerificationPayloadManager.registerVerificationPayloadFetcherActivity(clazz, testType);
    }

    /**
     * Registers the service QR fetcher activity class with the service fetcher manager.
     */
    void registerServiceQRFetcher(Class<? extends Activity> clazz) {
        this.mServiceFetcherManager.registerVerificationPayloadFetcherActivity(clazz);
    }

    /**
     * Passes the same root activity to all three managers held here.
     */
    public void setRootActivity(Activity mainActivity) {
        mSessionManager.setRootActivity(mainActivity);
        mVerificationPayloadManager.setRootActivity(mainActivity);
        mServiceFetcherManager.setRootActivity(mainActivity);
    }

    /**
     * Keys an HMACSHA1 MAC with the bytes of the response's secret key and lets
     * MSIPasscodeGenerator produce the code for tokenCounter. Each security exception is printed
     * and turned into null, which handleVerificationOTP reports as a failure.
     */
    protected static String generateOneTimePassword(MSIOTPRawData respObj) {
        try {
            Mac mac = Mac.getInstance("HMACSHA1");
            mac.init(new SecretKeySpec(respObj.secretKey.getBytes(), "SHA1"));
            return new MSIPasscodeGenerator(mac).generateResponseCode(respObj.tokenCounter);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
