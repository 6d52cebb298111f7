/*
 * Native module MSPatternViewManager offering resetScreen, which clears the drawn pattern of an
 * MSPatternView found by its React view tag.
 */
package com.telsalor.multisensesdk;

import com.andrognito.patternlockview.PatternLockView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

public class MSPatternViewManagerMethods extends ReactContextBaseJavaModule {
    public MSPatternViewManagerMethods(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @ReactMethod
    protected void resetScreen(final int tag) {
        final ReactApplicationContext context = getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);

        // Queued as a UIBlock, which the UI manager runs on the UI thread with access to the
        // native views, so clearPattern is called there.
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                MSPatternView patternView = (MSPatternView) nativeViewHierarchyManager.resolveView(tag);
                // patternView() is null until the fragment's view has been created, so the view
                // must be attached before this runs.
                PatternLockView patternLockView = patternView.getFragment().patternView();
                patternLockView.clearPattern();
            }
        });

    }

    @Override
    public String getName() {
        return "MSPatternViewManager";
    }

}
