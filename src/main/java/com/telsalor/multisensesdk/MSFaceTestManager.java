/*
 * Bridges the face test to JavaScript as "MSFaceTestManager". initTester must run first: it
 * resolves a camera view tag and creates an MSFaceTester bound to that view's fragment, stored in
 * mTester. beginTest is also queued as a UIBlock, so it runs after an earlier initTester block,
 * and it settles its promise with a map of saved image paths, or rejects with an error or cancel
 * code. isTestInProgress and cancelTest use mTester directly and so also need initTester to have
 * completed.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.io.IOException;

public class MSFaceTestManager extends ReactContextBaseJavaModule {

    /**
     * Shared by every method here; replaced on each initTester call.
     */
    MSFaceTester mTester;

    public MSFaceTestManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void initTester(final int tag, final Promise promise) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                MSCameraView cameraView = (MSCameraView)nativeViewHierarchyManager.resolveView(tag);
                mTester = new MSFaceTester(cameraView.getFragment(), getReactApplicationContext());
                // Resolves only once the tester exists, so JavaScript can chain beginTest after
                // this promise.
                promise.resolve(null);
            }
        });
    }

    @ReactMethod
    public void beginTest(final Promise promise) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                mTester.beginTest(new MSTesterCallback() {
                    @Override
                    public void onSuccess(MSTestResult result) {
                        // The cast relies on MSFaceTester passing an MSFaceTestResult through its
                        // generic callback.
                        MSFaceTestResult faceResult = (MSFaceTestResult) result;
                        try {
                            // fromObj writes each bitmap to a file, so a disk failure rejects with
                            // "internal_react_error" instead of resolving.
                            ReadableMap resultMap = MSFaceTestResultMapper.fromObj(getReactApplicationContext(), faceResult);
                            promise.resolve(resultMap);
                        } catch (IOException e) {
                            promise.reject("internal_react_error", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFailure(MSError error) {
                        promise.reject("begin_test_error", error.getMessage(), error.getWrappedException());
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation rejects with its own code and an empty message so
                        // JavaScript can tell it from a failure.
                        promise.reject("begin_test_canceled", "");
                    }
                });
            }
        });
    }

    @ReactMethod
    public void isTestInProgress(final Promise promise) {
        // Runs on the module's thread without a UIBlock, reading the tester's flag as it is at
        // that moment.
        promise.resolve(mTester.isTestInProgress());
    }

    @ReactMethod
    public void cancelTest() {
        mTester.cancelTest();
    }

    @Override
    public String getName() {
        return "MSFaceTestManager";
    }
}
