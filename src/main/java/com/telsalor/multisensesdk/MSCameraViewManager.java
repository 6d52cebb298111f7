/*
 * Registers MSCameraView with React Native under the name "MSCameraView", creating a fresh camera
 * view for each instance JavaScript renders.
 */
package com.telsalor.multisensesdk;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class MSCameraViewManager extends ViewGroupManager<MSCameraView> {
    @Override
    protected MSCameraView createViewInstance(ThemedReactContext reactContext) {
        return new MSCameraView(reactContext);
    }

    @Override
    public String getName() {
        return "MSCameraView";
    }
}
