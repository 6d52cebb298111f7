/*
 * Exposes to JavaScript, as the module "MSCameraViewManager", calls that start or stop the camera
 * preview of one MSCameraView chosen by its React view tag. Each call queues a UIBlock, so the tag
 * is resolved and the fragment's activate or freeze runs on the UI thread after the view
 * operations queued before it.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

public class MSCameraViewManagerMethods extends ReactContextBaseJavaModule {
    public MSCameraViewManagerMethods(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    protected void resumePreview(final int tag) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                // The cast requires the tag to name an MSCameraView; a tag for any other view type
                // throws ClassCastException inside the UI block.
                MSCameraView camera = (MSCameraView)nativeViewHierarchyManager.resolveView(tag);
                camera.getFragment().activate();
            }
        });
    }

    @ReactMethod
    protected void freezePreview(final int tag) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                // freeze stops the CameraView preview; resumePreview restarts it on the same
                // fragment.
                MSCameraView camera = (MSCameraView)nativeViewHierarchyManager.resolveView(tag);
                camera.getFragment().freeze();
            }
        });
    }

    @Override
    public String getName() {
        return "MSCameraViewManager";
    }
}
