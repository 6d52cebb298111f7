/*
 * Runs one server-backed verification session. startSession posts either a flow or a selection
 * code, together with a merged payload. parseVerificationResult stores each accepted server reply
 * in mLastResult and derives from it the next test type and whether the flow has ended.
 * getNextTest turns that state into a flow item with its parameters, and applyTestResult posts the
 * user's answer and reports success, retry, skip or cancel. startSession must finish first,
 * because it sets mSessionID, mContext and the first mLastResult, which every later call reads;
 * wasSessionError, mFailedReason and mLastResult are shared by hasMoreTest, sessionHasFailed,
 * getFailureReason and getCompletionData.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MSIVerificationSessionDataSource implements MSISessionDataSource {
    private static final String TAG = "MSIVerificationSession";

    /**
     * Face images are posted under keys built from this prefix and a one-based index, in list
     * order.
     */
    private static final String IMAGE_ID_PREFIX = "Image#";
    /**
     * Sent as WebSocketRequestId in the start request, so it stays null unless setRequestID is
     * called before startSession.
     */
    private String mRequestID = null;
    /**
     * The constructors set either mFlow or mCode. A non-null mFlow routes startSession to the
     * StartSession API; otherwise StartSessionWithGraph is called with mCode.
     */
    private MSVerificationFlow mFlow;
    private Map<String, Object> mPayload;
    private String mCode;
    private final Parcelable mSessionContext;
    String mSessionID;
    /**
     * The last accepted server reply. It supplies NextTask parameters, SessionResult and token
     * fields, and its GlobalCounter is the reference for rejecting older replies.
     */
    JSONObject mLastResult;
    /**
     * Type of the next pending test, set to null once the server reports the end of the flow.
     */
    MSBiometricTestType mTestType;
    boolean mIsLastTest;
    /**
     * Guard flags so the start callback fires at most once for failure and at most once for
     * success. wasSessionError also makes hasMoreTest false and sessionHasFailed true.
     */
    boolean wasSessionError;
    boolean wasSessionStarted;
    MSIStartSessionCallback startSessionCallback = null;
    Context mContext = null;
    /**
     * Set when the start fails, when a test post is unauthorized, or when sessionHasFailed finds a
     * failed end; getFailureReason returns it.
     */
    MSError mFailedReason;

    /**
     * At start, this extra payload is merged first and the flow's own payload second, so on
     * duplicate keys the flow's value wins.
     */
    public MSIVerificationSessionDataSource(MSVerificationFlow flow, Map<String, Object> payload, Parcelable context) {
        mFlow = flow;
        mPayload = payload;
        mSessionContext = context;
    }

    /**
     * Starting from a selection code instead of a flow sends startSession to StartSessionWithGraph
     * with no Flow entry.
     */
    public MSIVerificationSessionDataSource(String selectionCode, Map<String, Object> payload, Parcelable context) {
        mCode = selectionCode;
        mPayload = payload;
        mSessionContext = context;
    }

    public MSIVerificationSessionDataSource(MSVerificationFlow flow, Parcelable context) {
        this(flow, null, context);
    }

    /**
     * Synchronized together with its guard so that concurrent response handlers cannot call
     * onSuccess twice. startSessionCallback must already have been set by startSession.
     */
    private synchronized void reportStartSessionEnded(){
        if(wasSessionStarted)
            return;

        wasSessionStarted = true;
        startSessionCallback.onSuccess();
    }

    /**
     * Stores the reason before notifying, so getFailureReason can report it; any error after the
     * first is dropped.
     */
    private synchronized void reportStartSessionError(MSError error){
        if(wasSessionError)
            return;

        wasSessionError = true;

        mFailedReason = error;
        startSessionCallback.onFailure(error);
    }

    @Override
    public void startSession(Context context, final MSIStartSessionCallback callback){
        mContext = context;
        // Resets both guards so the same data source can be started again.
        wasSessionStarted=false;
        wasSessionError = false;
        startSessionCallback = callback;
        Map<String, Object> inputMap = new HashMap<>();

        String selectionCode;

        Map<String, Object> flowJSONMap = new HashMap<>();
        Map<String, Object> payload = new HashMap<String, Object>();

        String apiName;
        if (mFlow != null) {
            if (mPayload != null) {
                payload.putAll(mPayload);
            }

            if (mFlow.getPayload() != null) {
                payload.putAll(mFlow.getPayload());
            }

            List<JSONObject> flowItemsJSON = new ArrayList<>();
            // Each flow item becomes a JSON object of the form {Key: authenticator, Value:
            // [fallbacks]} inside AuthenticatorsPlusFallbacks.
            for (MSIVerificationFlowItem item : mFlow.items()) {
                HashMap<String, Object> itemJSONMap = new HashMap<>();
                itemJSONMap.put("Key", item.getAuthenticatorString());
                itemJSONMap.put("Value", new JSONArray(item.getFallbacksStrings()));

                flowItemsJSON.add(new JSONObject(itemJSONMap));
            }

            selectionCode = mFlow.getSelectionCode();
            flowJSONMap.put("AuthenticatorsPlusFallbacks", new JSONArray(flowItemsJSON));
            inputMap.put("Flow", new JSONObject(flowJSONMap));

            apiName = "StartSession";
        } else {
            if (mPayload != null) {
                payload.putAll(mPayload);
            }

            selectionCode = mCode;
            apiName = "StartSessionWithGraph";
        }

        // Put after both merges, so the device's own check overrides any IsFingerActive value from
        // either payload.
        payload.put("IsFingerActive",MSUtils.isFingerPrintSupported(mContext));

        inputMap.put("SelectionCode", selectionCode);
        inputMap.put("WebSocketRequestId", mRequestID);
        inputMap.put("Payload", payload);

        new MSIBaseHttpRequest("Session", apiName, "application/json", inputMap, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    String status = result.getString("SessionResult");
                    // Reported as an error that carries the required test types, converted from
                    // their names in server order.
                    if(status.equalsIgnoreCase("EnrollmentMissing")) {
                        final JSONArray jsonEnrollmentRequirement = result.getJSONArray("EnrollmentRequirement");
                        ArrayList<MSBiometricTestType> enrollmentRequirement = new ArrayList<MSBiometricTestType>();
                        for(int i = 0; i < jsonEnrollmentRequirement.length(); i++) {
                            enrollmentRequirement.add(MSIUtils.testTypeFromName(jsonEnrollmentRequirement.getString(i)));
                        }
                        MSEnrollmentMissingException exception = new MSEnrollmentMissingException(enrollmentRequirement);
                        MSError error = new MSError(exception, MSErrorCode.EnrollmentMissing);

                        reportStartSessionError(error);
                        return;
                    }
                    if(status.equalsIgnoreCase("LiveSessionNotFound")) {
                        MSLiveSessionNotFound liveSessionNotFound = new MSLiveSessionNotFound("Cannot start verification. previous verification not performed");
                        MSError error = new MSError(liveSessionNotFound, MSErrorCode.LiveSessionNotFound);
                        reportStartSessionError(error);
                        return;
                    }

                    // Only a normal result reaches this point. The session id must be stored
                    // before timing starts and before any test post, since every post sends it.
                    mSessionID = result.getString("SessionId");
                    MSITimingHelper.sharedInstance().clearEvents();
                    MSITimingHelper.sharedInstance().startSession(mSessionID);

                    // Parsed before success is reported, so getNextTest already has mTestType when
                    // the caller continues.
                    parseVerificationResult(result);

                    reportStartSessionEnded();

                } catch (JSONException e) {
                    // A reply without SessionResult or SessionId fails the start with the parse
                    // error.
                    reportStartSessionError(new MSError(e));
                }
            }

            @Override
            public void onFailure(MSError error, String response) {
                // The transport error is kept unless the body names a known SessionResult, in
                // which case it is replaced by the matching typed error. A body that cannot be
                // parsed leaves the original error unchanged.
                try {
                    JSONObject result = new JSONObject(response);
                    String status = result.getString("SessionResult");
                    if(status.equalsIgnoreCase("EnrollmentMissing")) {
                        final JSONArray jsonEnrollmentRequirement = result.getJSONArray("EnrollmentRequirement");
                        ArrayList<MSBiometricTestType> enrollmentRequirement = new ArrayList<MSBiometricTestType>();
                        for(int i = 0; i < jsonEnrollmentRequirement.length(); i++) {
                            enrollmentRequirement.add(MSIUtils.testTypeFromName(jsonEnrollmentRequirement.getString(i)));
                        }
                        MSEnrollmentMissingException exception = new MSEnrollmentMissingException(enrollmentRequirement);
                        error = new MSError(exception, MSErrorCode.EnrollmentMissing);
                    }
                    else if(status.equalsIgnoreCase("LiveSessionNotFound")) {
                        MSLiveSessionNotFound liveSessionNotFound = new MSLiveSessionNotFound("Cannot start verification. previous verification not performed");
                        error = new MSError(liveSessionNotFound, MSErrorCode.LiveSessionNotFound);
                    }
                } catch (JSONException e) {

                }
                reportStartSessionError(error);
            }
        }).execute(mContext);
    }

    /**
     * A reply whose NextTask.GlobalCounter is lower than the stored one is dropped; for example, a
     * late reply with counter 3 after counter 4 is ignored, while equal counters are accepted.
     * Otherwise the reply sets mIsLastTest from IsTheEndFlow and the next type from
     * NextTask.Authenticator.Name, and is stored.
     */
    protected void parseVerificationResult(JSONObject result) throws JSONException {
        if(mLastResult != null && !result.isNull("NextTask") && !result.getJSONObject("NextTask").isNull("GlobalCounter") &&
                result.getJSONObject("NextTask").getInt("GlobalCounter") < mLastResult.getJSONObject("NextTask").getInt("GlobalCounter")) {
            // to prevent overriding flow with outdated result
            Log.i(TAG, "Global counter is smaller, ignoring response");
            return;
        }
        mIsLastTest = result.getBoolean("IsTheEndFlow");
        if(mIsLastTest) {
            // No NextTask is read once the flow has ended, so a final reply does not need one.
            mTestType = null;
        } else {
            mTestType = MSIUtils.testTypeFromName(result.getJSONObject("NextTask").getJSONObject("Authenticator").getString("Name"));
        }
        mLastResult = result;
    }

    /**
     * Chooses the test type used for timing. A FACEPLUSSWIPE step answered with a face result is
     * timed as FACE, with a pattern result as SWIPE, and with any other result as UNKNOWN. Other
     * step types pass through unchanged.
     */
    MSBiometricTestType actualTestType(MSBiometricTestType type, MSTestResult result) {
        if (type == MSBiometricTestType.FACEPLUSSWIPE) {
            if (result instanceof MSFaceTestResult) {
                return MSBiometricTestType.FACE;
            } else if (result instanceof MSPatternTestResult) {
                return MSBiometricTestType.SWIPE;
            } else {
                return MSBiometricTestType.UNKNOWN;
            }
        }
        return type;
    }

    @Override
    public MSIBiometricFlowItem getNextTest() {
        // Hook for subclasses, run before the pending type is checked.
        willStartNewTest();
        if (mTestType == null) {
            return null;
        }

        MSTestParameters data = null;
        // Face, swipe and location steps need no parameters. Voice takes its question, SMS takes
        // the session id, and finger takes the server's MaxRetry from the last reply.
        switch (mTestType) {
            case FACE:
            case FACEPLUSSWIPE:
            case SWIPE:
            case GEOLOCATION:
                data = null;
                break;
            case VOICE:
                try {
                    data = getQuestionParams(mLastResult.getJSONObject("NextTask"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed task gives no next test instead of raising an exception.
                    return  null;
                }
                break;
            case SMS:
                data = new MSSMSTestParameters(mSessionID);
                break;
            case FINGER:
                try {
                    data = new MSFingerTestParameters(
                            mLastResult.getJSONObject("NextTask").
                                    getJSONObject("Authenticator").getInt("MaxRetry"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return  null;
                }
                break;
            // Types without a case here, such as EXTERNAL or UNKNOWN, give no flow item.
            default:
                return null;
        }

        return new MSIBiometricFlowItem(mTestType, data);
    }

    protected void willStartNewTest() {

    }

    /**
     * PayloadKey holds a JSON string, which is parsed a second time to read QuestionId and Text.
     */
    private MSVoiceTestParameters getQuestionParams(JSONObject task) throws JSONException {
        String payload = task.getString("PayloadKey");
        JSONObject questionJson = new JSONObject(payload);
        int questionId = questionJson.getInt("QuestionId");
        String question = questionJson.getString("Text");

        return new MSVoiceTestParameters(questionId, question);
    }

    @Override
    public Parcelable getSessionContext() {
        return mSessionContext;
    }

    /**
     * Going back is not supported; this always returns null.
     */
    @Override
    public MSIBiometricFlowItem getPreviousTest() {
        return null;
    }

    @Override
    public void applyTestResult(MSTestResult data, MSIBiometricFlowItem test, final MSITestResultCallback callback) {
        String APIName;
        String controllerName;
        String contentType;
        final Map<String, Object> map = new HashMap<>();
        Integer index;

        if (data instanceof MSFaceTestResult) {
            if (test.type != MSBiometricTestType.FACE && test.type != MSBiometricTestType.FACEPLUSSWIPE) {
                throw new RuntimeException("inconsistent parameter");
            }

            contentType = "multipart/form-data";

            // A face result on a FACEPLUSSWIPE step goes to VerifyFacePlusSwipe on the same Face
            // controller.
            APIName = test.type == MSBiometricTestType.FACE ? "VerifyFace" : "VerifyFacePlusSwipe";
            controllerName = "Face";

            MSFaceTestResult faceResult = (MSFaceTestResult)data;
            index = 0;
            // Keys are one-based, so three images become Image#1, Image#2 and Image#3; an empty
            // list posts no image.
            while (index < faceResult.images.size()) {
                map.put(IMAGE_ID_PREFIX + (index + 1), faceResult.images.get(index));
                ++index;
            }
        } else if (data instanceof MSPatternTestResult) {
            if (test.type != MSBiometricTestType.SWIPE && test.type != MSBiometricTestType.FACEPLUSSWIPE) {
                throw new RuntimeException("inconsistent parameter");
            }

            if (test.type == MSBiometricTestType.FACEPLUSSWIPE) {
                APIName = "VerifyFacePatternLock";
                controllerName = "Face";
            } else {
                APIName = "VerifyPatternLock";
                controllerName = "Swipe";
            }

            MSPatternTestResult patternResult = (MSPatternTestResult)data;
            contentType = "application/x-www-form-urlencoded";

            map.put("Password", patternResult.pattern);
        } else if (data instanceof MSVoiceTestResult) {
            if (test.type != MSBiometricTestType.VOICE) {
                throw new RuntimeException("inconsistent parameter");
            }

            APIName = "VerifyVoice";
            controllerName = "Voice";

            MSVoiceTestResult voiceResult = (MSVoiceTestResult)data;
            contentType = "multipart/form-data";

            map.put("VoiceData", voiceResult.audioFile);
            // Reuses the question id from the parameters that getNextTest built, so test.data must
            // be MSVoiceTestParameters.
            map.put("QuestionId", String.valueOf(((MSVoiceTestParameters)test.data).getQuestionId()));
        } else if (data instanceof MSGeolocationTestResult) {
            if (test.type != MSBiometricTestType.GEOLOCATION) {
                throw new RuntimeException("inconsistent parameter");
            }

            APIName = "VerifyLocation";
            controllerName = "Location";

            MSGeolocationTestResult geolocationResult = (MSGeolocationTestResult)data;
            contentType = "application/json";

            Map<String, Object> location = new HashMap<>();
            location.put("Lat", geolocationResult.getLocation().getLatitude());
            location.put("Lng", geolocationResult.getLocation().getLongitude());
            map.put("Location", location);
        } else if (data instanceof MSFingerTestResult) {
            if (test.type != MSBiometricTestType.FINGER) {
                throw new RuntimeException("inconsistent parameter");
            }

            APIName = "UserFingerVerified";
            controllerName = "Finger";

            MSFingerTestResult fingerResult = (MSFingerTestResult)data;
            contentType = "application/x-www-form-urlencoded";

            // A result with success false is posted as TryExceeded.
            map.put("Result", fingerResult.success ? "Matched" : "TryExceeded");
        } else if (data instanceof MSSMSTestResult) {
            if (test.type != MSBiometricTestType.SMS) {
                throw new RuntimeException("inconsistent parameter");
            }

            APIName = "VerifySMS";
            controllerName = "SMS";

            MSSMSTestResult smsResult = (MSSMSTestResult)data;
            contentType = "application/x-www-form-urlencoded";

            map.put("SMSValue", smsResult.code);
        } else if (data instanceof MSExternalTestResult){
            if (test.type != MSBiometricTestType.EXTERNAL) {
                throw new RuntimeException("inconsistent parameter");
            }

            MSExternalTestResult externalResult = (MSExternalTestResult)data;
            // On failure, the token is sent as Payload together with the authenticator name from
            // the step's parameters.
            MSExternalTestParameters externalTestParameters =(MSExternalTestParameters) test.data;
            if(externalResult.isSuccess()){
                contentType = "application/json";
                APIName = "SuccefullyAuthenticated";
                controllerName = "Session";
                map.put("Token",externalResult.getToken());
            } else{
                contentType = "application/json";
                APIName = "AuthenticateFailed";
                controllerName = "Session";
                map.put("Payload",externalResult.getToken());
                map.put("Authenticator",externalTestParameters.getAuthenticatorName());
            }
        } else {
            callback.onSkip(new MSError(new RuntimeException("Step type is invalid!!")));
            return;
        }

        map.put("SessionId", mSessionID);
        MSITimingHelper.sharedInstance().timeEvent("posting", actualTestType(test.type, data), data.timingTask);

        new MSIBaseHttpRequest(controllerName, APIName, contentType, map, new MSIIRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    MSITimingHelper.sharedInstance().timeEvent("result", actualTestType(test.type, data), data.timingTask);
                    JSONObject result = new JSONObject(response);
                    // A reply marked Ignore counts as success and leaves the stored result
                    // unchanged.
                    if (result.getBoolean("Ignore")) {
                        callback.onSuccess();
                        return;
                    }
                    parseVerificationResult(result);

                    // TryExceeded on the current step moves on with a skip instead of a retry,
                    // after the new state has been stored.
                    if(result.getString("CurrentVerificationResult").equalsIgnoreCase("TryExceeded")){
                        callback.onSkip(new MSError(new MSInternalError("Verification failed")));
                    } else {
                        callback.onSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply marks the flow as ended, which stops hasMoreTest, and
                    // then asks the caller to retry.
                    mIsLastTest = true;
                    callback.onRetry(new MSError(e));
                }
            }

            @Override
            public void onFailure(MSError error, String response) {
                try {
                    MSITimingHelper.sharedInstance().timeEvent("result", actualTestType(test.type, data), data.timingTask);

                    // A connection error with no body is retried without changing any state.
                    if ((response == null || response.isEmpty()) && error.getErrorCode() == MSErrorCode.ConnectionError) {
                        callback.onRetry(error);
                        return;
                    }
                    // Unauthorized ends the session: hasMoreTest becomes false and
                    // sessionHasFailed returns true.
                    if (error.getErrorCode() == MSErrorCode.UserUnauthorized) {
                        wasSessionError = true;
                        mFailedReason = error;
                        callback.onCancel(error);
                        return;
                    }

                    // The previous reply is saved before parsing so the new next task can be
                    // compared with the old one.
                    JSONObject lastResult = mLastResult;
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("Ignore")) {
                        callback.onSuccess();
                        return;
                    }

                    parseVerificationResult(result);

                    // The order of these checks matters. A failed end cancels first; otherwise the
                    // same next task again means retry, and any other change moves on with a skip.
                    if(sessionHasFailed()) {
                        callback.onCancel(error);
                    } else if (isFlowIdentical(lastResult, mLastResult)) {
                        callback.onRetry(error);
                    } else {
                        callback.onSkip(error);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed cancels, with the flow marked as ended.
                    mIsLastTest = true;
                    callback.onCancel(new MSError(e));
                }
            }
        }).execute(mContext);
    }

    /**
     * Both replies must carry NextTask.Authenticator.Name, or a JSONException is thrown. Tasks of
     * the same type count as identical, except voice, which also needs the same question id; for
     * example, two VOICE tasks with ids 5 and 7 differ.
     */
    private boolean isFlowIdentical(JSONObject left, JSONObject right) throws JSONException {
        MSBiometricTestType type = MSIUtils.testTypeFromName(left.getJSONObject("NextTask").getJSONObject("Authenticator").getString("Name"));
        MSBiometricTestType type2 = MSIUtils.testTypeFromName(right.getJSONObject("NextTask").getJSONObject("Authenticator").getString("Name"));
        if(type != type2) {
            return false;
        }
        switch(type) {
            case SWIPE:
            case FACE:
                return true;
            case VOICE:
                MSVoiceTestParameters voiceParams = getQuestionParams(left.getJSONObject("NextTask"));
                MSVoiceTestParameters voiceParams2 = getQuestionParams(right.getJSONObject("NextTask"));
                return voiceParams.getQuestionId().intValue() == voiceParams2.getQuestionId().intValue();
        }
        return true;
    }

    /**
     * Only location steps can be skipped.
     */
    @Override
    public boolean canTestBeSkipped(MSIBiometricFlowItem testInfo) {
        switch(testInfo.type) {
            case GEOLOCATION:
                return true;
            default:
                return false;

        }
    }

    @Override
    public void skipTest(MSIBiometricFlowItem testInfo, final MSTestManagerSkipResultCallback callback) {
        Map<String, Object> map = new HashMap<>();

        switch(testInfo.type) {
            case GEOLOCATION:
                Map<String, Object> location = new HashMap<>();
                location.put("Lat", 0);
                location.put("Lng", 0);
                map.put("Location", location);

                map.put("SessionId", mSessionID);
                new MSIBaseHttpRequest("Location", "VerifyLocation", "application/json", map, new MSIIRequestListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            parseVerificationResult(result);
                        } catch (JSONException e) {
                            callback.onFailure(new MSError(e));
                            return;
                        }

                        callback.onSuccess();

                    }

                    @Override
                    public void onFailure(MSError error, String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            parseVerificationResult(result);
                        } catch (JSONException e) {
                            callback.onFailure(new MSError(e));
                            return;
                        }
                        callback.onSuccess();
                    }
                }).execute(mContext);

                break;

            default:
                break;
        }
    }

    @Override
    public boolean hasMoreTest() {
        // True while the flow has not ended and no session error has been recorded.
        return !mIsLastTest && !wasSessionError;
    }

    @Override
    public boolean sessionHasFinished() {
        return mIsLastTest;
    }

    @Override
    public void sessionDidFinish(boolean isCompleted) {
        MSITimingHelper.sharedInstance().endSession();
    }

    @Override
    public boolean sessionHasFailed() {
        if(wasSessionError) {
            return true;
        }
        try {
            String sessionResult = mLastResult.getString("SessionResult");
            boolean failed = mIsLastTest && !sessionResult.equals("Matched") && !sessionResult.equals("MatchedWithoutVerify");
            if(failed) {
                mFailedReason = new MSError(new MSMaxAttemptsExceeded());
            }
            return failed;
        } catch (JSONException e) {
            mFailedReason = new MSError(e);
            return true;
        }
    }

    @Override
    public MSError getFailureReason() {
        if(sessionHasFailed()) {
            return mFailedReason;
        }
        return null;
    }

    @Override
    public Object getCompletionData() {
        MSIOTPRawData otpData = null;
        String secretKey;
        try {
            secretKey = MSVault.getInstance(mContext).getSecretKey();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }
        try {
            Integer counter = mLastResult.getInt("TokenCounter");
            Integer expiration = mLastResult.getInt("TokenExpiredInMintues");
            String successMessage = mLastResult.getString("SuccessMessage");
            // A SuccessMessage whose text is the literal word null becomes an empty message.
            if ("null".equals(successMessage)) {
                successMessage = "";
            }

            String selectionCode;
            if (mFlow != null) {
                selectionCode = mFlow.getSelectionCode();
            } else {
                selectionCode = mCode;
            }
            otpData = new MSIOTPRawData(secretKey, counter, expiration, successMessage, selectionCode);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Cannot get otp data from request", e);
            return null;
        }

        return otpData;
    }

    public String getRequestID() {
        return mRequestID;
    }

    /**
     * Must be called before startSession for the id to be sent.
     */
    public void setRequestID(String requestID) {
        this.mRequestID = requestID;
    }
}
