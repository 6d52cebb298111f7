/*
 * Exposes the session manager to React Native JavaScript as a native module. Each exported method
 * installs a display manager that turns test display requests into device events. It then converts
 * its JavaScript arguments into SDK types, starts the session on the shared manager, and settles
 * the promise from the session callback. Progress reaches JavaScript as events such as onStarted
 * and showTest. The final outcome resolves the promise or rejects it with an error code string.
 */
package com.telsalor.multisensesdk;

import android.os.Parcelable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends events through the React application context passed to its constructor.
 */
public class MSBiometricSessionManagerReact extends ReactContextBaseJavaModule {

    public MSBiometricSessionManagerReact(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Maps each string in authenticatorTypes to a test type through MSReactConts and starts a
     * partial enrollment. Success resolves with null. Failure rejects with code failed and the
     * error message. Cancel rejects with user_canceled and an empty message.
     */
    @ReactMethod
    public void startPartialEnrollment(ReadableArray authenticatorTypes, final Promise promise) {
        prepareForSession();
        List<MSBiometricTestType> testTypesList = new ArrayList<>();
        for (int i = 0 ; i < authenticatorTypes.size(); i++) {
            testTypesList.add(MSReactConts.MSBiometricTestType(authenticatorTypes.getString(i)));
        }
        MSBiometricSessionManager.sharedInstance().startPartialEnrollment(getReactApplicationContext(), testTypesList, new MSBiometricEnrollmentCallback() {
            @Override
            public void onStart() {
                sendEvent("onStarted", null);
            }

            @Override
            public void onSuccess() {
                promise.resolve(null);
            }

            @Override
            public void onFailure(MSError err) {
                promise.reject("failed", err.getMessage(), err.getWrappedException());
            }

            @Override
            public void onCancel() {
                promise.reject("user_canceled", "");
            }
        });
    }

    /**
     * Replaces the display manager on the shared session manager with one that forwards each
     * display request to JavaScript as an event; every exported method calls it before starting
     * its session.
     */
    private void prepareForSession() {
        MSBiometricSessionManager.sharedInstance().setTestsDisplayManager(new MSTestsDisplayManager() {
            @Override
            public boolean showTestWithBundle(MSBiometricSessionType sessionType, MSBiometricTestType testType, MSTestParameters params, boolean isPartOfFlow) {
                // The showTest payload holds the session and test type as strings, the parameters
                // converted by ReactUtils.toMap, and preservePreviousTest taken from isPartOfFlow;
                // true is returned right after emitting, without waiting for JavaScript.
                WritableMap map = Arguments.createMap();
                map.putString("sessionType", MSReactConts.MSBiometricSessionTypeString(sessionType));
                map.putString("testType", MSReactConts.MSBiometricTestTypeString(testType));
                map.putMap("params", ReactUtils.toMap(params, false));
                map.putBoolean("preservePreviousTest", isPartOfFlow);
                sendEvent("showTest", map);
                return true;
            }

            @Override
            public void showPreviousTest() {
                sendEvent("showPreviousTest", null);
            }

            @Override
            public void removeAllTests() {
                sendEvent("removeAllTests", null);
            }

            @Override
            public void setSessionContext(Parcelable param) {
                // The session context parameter is not forwarded; the event carries no data.
                sendEvent("setSessionContext", null);
            }
        });
    }

    /**
     * Expects flowMap to hold selectionCode, an optional payload map and a required items array.
     * Each item has an item name and an optional fallbacks array of test type names.
     */
    @ReactMethod
    public void startFlowVerification(ReadableMap flowMap, final Promise promise) {
        String selectionCode = flowMap.getString("selectionCode");
        // An absent payload becomes null rather than an empty map.
        Map<String, Object> payload = flowMap.getMap("payload") == null ? null : flowMap.getMap("payload").toHashMap();
        MSVerificationFlow flow = new MSVerificationFlow(selectionCode, payload);
        ReadableArray items = flowMap.getArray("items");
        for (int i = 0; i < items.size(); i++) {
            ReadableMap item = items.getMap(i);
            ReadableArray fallbacks = item.getArray("fallbacks");
            MSBiometricTestType testType = MSReactConts.MSBiometricTestType(item.getString("item"));
            List<MSBiometricTestType> fallbackItems = new ArrayList<>();
            // Missing fallbacks give the item an empty fallback list.
            if (fallbacks != null) {
                for (int j = 0; j < fallbacks.size(); j++) {
                    fallbackItems.add(MSReactConts.MSBiometricTestType(fallbacks.getString(j)));
                }
            }
            flow.addItem(testType, fallbackItems);
        }
        prepareForSession();
        MSBiometricSessionManager.sharedInstance().startFlowVerification(getReactApplicationContext(), flow, new MSBiometricVerificationCallback() {
            @Override
            public void onFailure(MSError err) {
                // Maps error codes to rejection codes: EnrollmentMissing gives
                // missing_enrollments, UserUnauthorized gives user_unauthorized, and anything else
                // gives failed. For missing enrollments the missing test types are added as
                // strings under MSBiometricErrorMissingEnrollementsKey. The reject message is the
                // JSON text of errMap, so a plain failure yields an object with a single message
                // field.
                String errorType;
                Map<String, Object> errMap = new HashMap<>();
                errMap.put("message", err.getMessage());
                if (err.getErrorCode() == MSErrorCode.EnrollmentMissing) {
                    errorType = "missing_enrollments";
                    // Assumes an EnrollmentMissing error wraps an MSEnrollmentMissingException.
                    MSEnrollmentMissingException exception = (MSEnrollmentMissingException)err.getWrappedException();
                    List<MSBiometricTestType> requirements = exception.getRequirements();
                    List<String> reqStr = new ArrayList<>();
                    for (MSBiometricTestType testType : requirements) {
                        reqStr.add(MSReactConts.MSBiometricTestTypeString(testType));
                    }
                    errMap.put("MSBiometricErrorMissingEnrollementsKey", reqStr);
                } else if (err.getErrorCode() == MSErrorCode.UserUnauthorized) {
                    errorType = "user_unauthorized";
                } else {
                    errorType = "failed";
                }

                promise.reject(errorType, new JSONObject(errMap).toString(), err.getWrappedException());
            }

            @Override
            public void onSuccess(MSVerificationResult result) {
                // The result is converted with MSVerificationResultMapper before resolving.
                WritableMap data = MSVerificationResultMapper.fromObj(getReactApplicationContext(), result);
                promise.resolve(data);
            }

            @Override
            public void onStart() {
                sendEvent("onStarted", null);
            }

            @Override
            public void onCanceled() {
                // Cancel here rejects with an empty message, while startServiceVerification and
                // startEnrollment use {}.
                promise.reject("user_canceled", "");
            }
        });
    }

    /**
     * Converts payloadMap to a plain map, or null when absent. It starts a service verification
     * whose promise is settled with the same error mapping as startFlowVerification.
     */
    @ReactMethod
    public void startServiceVerification(String selectionCode, ReadableMap payloadMap, final Promise promise) {
        Map<String, Object> payload = (payloadMap == null) ? null : payloadMap.toHashMap();
        prepareForSession();
        MSBiometricSessionManager.sharedInstance().startServiceVerification(getReactApplicationContext(), selectionCode, payload, new MSBiometricVerificationCallback() {
            @Override
            public void onFailure(MSError err) {
                String errorType;
                Map<String, Object> errMap = new HashMap<>();
                errMap.put("message", err.getMessage());
                if (err.getErrorCode() == MSErrorCode.EnrollmentMissing) {
                    errorType = "missing_enrollments";
                    MSEnrollmentMissingException exception = (MSEnrollmentMissingException)err.getWrappedException();
                    List<MSBiometricTestType> requirements = exception.getRequirements();
                    List<String> reqStr = new ArrayList<>();
                    for (MSBiometricTestType testType : requirements) {
                        reqStr.add(MSReactConts.MSBiometricTestTypeString(testType));
                    }
                    errMap.put("MSBiometricErrorMissingEnrollementsKey", reqStr);
                } else if (err.getErrorCode() == MSErrorCode.UserUnauthorized) {
                    errorType = "user_unauthorized";
                } else {
                    errorType = "failed";
                }

                promise.reject(errorType, new JSONObject(errMap).toString(), err.getWrappedException());
            }

            @Override
            public void onSuccess(MSVerificationResult result) {
                WritableMap data = MSVerificationResultMapper.fromObj(getReactApplicationContext(), result);
                promise.resolve(data);
            }

            @Override
            public void onStart() {
                sendEvent("onStarted", null);
            }

            @Override
            public void onCanceled() {
                promise.reject("user_canceled", "{}");
            }
        });
    }

    /**
     * Starts a full enrollment; the promise settles as in startPartialEnrollment, except that
     * cancel rejects with {} as the message.
     */
    @ReactMethod
    public void startEnrollment(final Promise promise) {
        prepareForSession();
        MSBiometricSessionManager.sharedInstance().startEnrollment(getReactApplicationContext(), new MSBiometricEnrollmentCallback() {
            @Override
            public void onStart() {
                sendEvent("onStarted", null);
            }

            @Override
            public void onSuccess() {
                promise.resolve(null);
            }

            @Override
            public void onFailure(MSError err) {
                promise.reject("failed", err.getMessage(), err.getWrappedException());
            }

            @Override
            public void onCancel() {
                promise.reject("user_canceled", "{}");
            }
        });
    }

    /**
     * Emits through the device event emitter of the React application context; null params sends
     * the event with no data.
     */
    private void sendEvent(String eventName, Object params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * JavaScript finds this module under this name.
     */
    @Override
    public String getName() {
        return "MSBiometricSessionManager";
    }
}
