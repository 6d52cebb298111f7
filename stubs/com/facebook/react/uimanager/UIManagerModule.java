/* Stand-in for React Native's UIManagerModule: runs UI blocks on the main thread. */
package com.facebook.react.uimanager;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public class UIManagerModule implements NativeModule {
    private final NativeViewHierarchyManager viewHierarchyManager;

    public UIManagerModule(ReactApplicationContext reactContext) {
        this.viewHierarchyManager = new NativeViewHierarchyManager(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    /** Posts the block to the main looper; it runs there later, never inline. */
    public void addUIBlock(final UIBlock block) {
        new Handler(Looper.getMainLooper()).post(() -> block.execute(viewHierarchyManager));
    }
}
