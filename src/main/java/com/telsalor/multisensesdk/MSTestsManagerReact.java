/*
 * Exposes the tests manager to JavaScript under the name MSTestsManager. applyResult turns the
 * JavaScript map into a test result and settles its promise once. It resolves on success and
 * otherwise rejects with a code naming the outcome. The two test-end notifications return nothing
 * to JavaScript.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class MSTestsManagerReact extends ReactContextBaseJavaModule {

    public MSTestsManagerReact(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MSTestsManager";
    }

    @ReactMethod
    public void applyResult(ReadableMap data, final Promise promise) {
        // The map must decode to an MSTestResult subtype; anything else fails this cast with
        // ClassCastException.
        MSTestResult result = (MSTestResult) ReactUtils.toObj(data);
        MSTestsManager.sharedInstance().applyResult(result, new MSTestManagerApplyResultCallback() {
            @Override
            public void onSuccess() {
                promise.resolve(null);
            }

            @Override
            public void onSkip(MSError e) {
                // The error may be null, so the message and cause fall back to null instead of
                // throwing.
                promise.reject("apply_result_skip", (e != null ? e.getMessage() : null), (e != null ? e.getWrappedException() : null));
            }

            @Override
            public void onRetry(MSError e) {
                promise.reject("apply_result_try_again", (e != null ? e.getMessage() : null), (e != null ? e.getWrappedException() : null));
            }

            @Override
            public void onCancel(MSError e) {
                promise.reject("apply_result_cancel", (e != null ? e.getMessage() : null), (e != null ? e.getWrappedException() : null));
            }
        });
    }

    /**
     * Fire-and-forget: there is no promise, so JavaScript gets no confirmation.
     */
    @ReactMethod
    public void testFinishedSuccessfully() {
        MSTestsManager.sharedInstance().testFinishedSuccessfully();
    }

    @ReactMethod
    public void testCanceled() {
        MSTestsManager.sharedInstance().testCanceled();
    }
}
