/*
 * Exposes the SMS code test to JavaScript as promises. initTester must run first, because it
 * builds the MSSMSTester that every other method calls. beginTest's promise resolves when the
 * server reports the SMS sent, and rejects if the send fails or the test is cancelled before that.
 * verifyUserCode parks its promise in a field, and the same beginTest callback later settles it
 * with the result or an error. mTestBegun tells that callback whether the start promise is still
 * open.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class MSSMSTestManager extends ReactContextBaseJavaModule {

    /**
     * Null until initTester runs.
     */
    private MSSMSTester mTester;
    /**
     * Promise of the latest verifyUserCode call, cleared after a success or failure so a later
     * callback cannot settle it a second time.
     */
    private Promise mVerifyPromise;
    /**
     * False from beginTest until onSMSSent, so later failures reject only the verify promise and
     * not the start promise, which is already resolved.
     */
    private boolean mTestBegun;

    public MSSMSTestManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MSSMSTestManager";
    }

    @ReactMethod
    public void initTester(ReadableMap params, final Promise promise) {
        MSSMSTestParameters testParams = ReactUtils.toObj(params, MSSMSTestParameters.class);
        mTester = new MSSMSTester(getReactApplicationContext(), testParams);
        promise.resolve(null);
    }

    @ReactMethod
    public void beginTest(final Promise promise) {
        mTestBegun = false;
        mTester.beginTest(new MSSMSTesterCallback() {
            @Override
            public void onSMSSent() {
                promise.resolve(null);
                mTestBegun = true;
            }
            @Override
            public void onSuccess(MSTestResult testResult) {
                    if (mVerifyPromise != null) {
                        mVerifyPromise.resolve(ReactUtils.toMap(testResult, true));
                        mVerifyPromise = null;
                    }
            }

            @Override
            public void onFailure(MSError msError) {
                if (mVerifyPromise  != null) {
                    mVerifyPromise.reject("verify_user_code_error", msError.getMessage(), msError.getWrappedException());
                    mVerifyPromise = null;
                }
                if (!mTestBegun) {
                    promise.reject("begin_test_error", msError.getMessage(), msError.getWrappedException());
                }
            }

            @Override
            public void onCancel() {
                if (mVerifyPromise  != null) {
                    mVerifyPromise.reject("begin_test_canceled", "");
                }
                // A cancel before onSMSSent settles the start promise as well.
                if (!mTestBegun) {
                    promise.reject("begin_test_canceled", "");
                }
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

    @ReactMethod
    public void verifyUserCode(String code, final Promise promise) {
        // Stored before setUserCode because the tester reports the outcome synchronously through
        // the beginTest callback, which reads this field.
        mVerifyPromise = promise;
        mTester.setUserCode(code);
    }
}
