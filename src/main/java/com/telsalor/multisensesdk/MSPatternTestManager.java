/*
 * Bridges JavaScript to a single MSPatternTester held in a field. Calls must come in order:
 * initTester creates the tester for a rendered MSPatternView, and beginTest, isTestInProgress and
 * cancelTest all use that field.
 */
package com.telsalor.multisensesdk;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

/**
 * React Native module driving one MSPatternTester. Results of beginTest reach JavaScript as
 * "patternResult" events; its promise only resolves once the test has begun.
 */
public class MSPatternTestManager extends ReactContextBaseJavaModule {
    public MSPatternTestManager(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        return "MSPatternTestManager";
    }

    /**
     * Set by initTester and replaced on each call, so the module drives only the most recently
     * initialised view.
     */
    private MSPatternTester mTester;


    @ReactMethod
    public void initTester(final int tag, final Promise promise) {
        final ReactApplicationContext context = getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);

        // The view is resolved inside a UIBlock, which the UI manager runs against the native view
        // hierarchy, so the promise resolves only after the tester for the view with this tag
        // exists.
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                MSPatternView patternView = (MSPatternView) nativeViewHierarchyManager.resolveView(tag);
                mTester = new MSPatternTester(patternView.getFragment());
                promise.resolve(null);
            }
        });
    }

    @ReactMethod
    public void beginTest(final Promise promise) {
        // Posted to the UI thread because the tester clears the pattern view when a test begins.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("PATTERN", "start");
                mTester.beginTest(new MSTesterCallback() {
                    @Override
                    public void onSuccess(MSTestResult result) {
                        // The cast holds for MSPatternTester, whose onComplete passes an
                        // MSPatternTestResult.
                        MSPatternTestResult patternTestResult = (MSPatternTestResult) result;
                        ReadableMap rsl = MSPatternTestResultMapper.fromObj(getReactApplicationContext(), patternTestResult);
                        WritableMap ret = Arguments.createMap();
                        // Success and failure events share one shape: error is null on success and
                        // result is null otherwise, so JavaScript tells them apart by which entry
                        // is null.
                        ret.putString("error", null);
                        ret.putMap("result", rsl);

                        sendEvent("patternResult", ret);
                    }

                    @Override
                    public void onFailure(MSError error) {
                        WritableMap ret = Arguments.createMap();
                        ret.putMap("error", MapUtil.createError("begin_test_error", error.getMessage(), error.getWrappedException(), null));
                        ret.putMap("result", null);
                        sendEvent("patternResult", ret);
                    }

                    @Override
                    public void onCancel() {
                        WritableMap ret = Arguments.createMap();
                        // Cancellation is reported with the same begin_test_error code as
                        // failures, but with an empty message and no wrapped exception.
                        ret.putMap("error", MapUtil.createError("begin_test_error", "", null, null));
                        ret.putMap("result", null);
                        sendEvent("patternResult", ret);
                    }
                });
                promise.resolve(null);
            }
        });
    }

    @ReactMethod
    public void isTestInProgress(Promise promise) {
        // True once beginTest has stored a callback; the tester never clears it, so the value
        // stays true after a pattern completes.
        promise.resolve(mTester.isTestInProgress());
    }

    @ReactMethod
    public void cancelTest() {
        mTester.cancelTest();
    }

    private void sendEvent(String eventName, Object params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }


}
