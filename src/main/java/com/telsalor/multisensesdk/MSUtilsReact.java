/*
 * Exposes the fingerprint check to JavaScript under the name MSUtils.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MSUtilsReact extends ReactContextBaseJavaModule {

    public MSUtilsReact(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MSUtils";
    }

    @ReactMethod
    public void isFingerPrintActive(final Promise promise) {
        // Always resolves and never rejects; the boolean goes to JavaScript as is, checked against
        // the application context.
        promise.resolve(MSUtils.isFingerPrintSupported(getReactApplicationContext()));
    }
}
