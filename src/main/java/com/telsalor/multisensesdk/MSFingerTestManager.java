/*
 * Exposes a fingerprint tester to React Native JavaScript through methods that settle promises.
 * initTester converts the JavaScript map into MSFingerTestParameters and stores a new
 * MSFingerTester in mTester. beginTest, isTestInProgress and cancelTest all delegate to that
 * stored tester, so initTester must run first, or they dereference a null mTester.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class MSFingerTestManager extends ReactContextBaseJavaModule {
    private MSFingerTester mTester;

    public MSFingerTestManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void initTester(ReadableMap readableMap, String license, Promise promise) {
        // ReactUtils.toObj maps the JavaScript object onto the parameters class, and a second
        // initTester call replaces the tester outright.
        MSFingerTestParameters parameters = ReactUtils.toObj(readableMap, MSFingerTestParameters.class);
        mTester = new MSFingerTester(getReactApplicationContext(), parameters);
        promise.resolve(null);
    }

    @ReactMethod
    public void beginTest(final Promise promise) {
        mTester.beginTest(new MSTesterCallback() {
            @Override
            public void onSuccess(MSTestResult result) {
                promise.resolve(ReactUtils.toMap(result, true));
            }

            @Override
            public void onFailure(MSError error) {
                // Failure and cancellation reject with different codes so JavaScript can tell them
                // apart; a cancellation carries an empty message.
                promise.reject("begin_test_error", error.getMessage(), error.getWrappedException());
            }

            @Override
            public void onCancel() {
                promise.reject("begin_test_canceled", "");
            }
        });
    }

    @ReactMethod
    public void isTestInProgress(Promise promise) {
        promise.resolve(mTester.isTestInProgress());
    }

    @ReactMethod
    public void cancelTest() {
        mTester.cancelTest();
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "MSFingerTestManager";
    }
}
