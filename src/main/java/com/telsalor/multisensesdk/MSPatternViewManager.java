/*
 * Registers MSPatternView as a React Native view type; each instance JavaScript renders creates a
 * new MSPatternView with its own pattern fragment.
 */
package com.telsalor.multisensesdk;

import android.util.Log;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class MSPatternViewManager extends SimpleViewManager<MSPatternView> {
    @Override
    public String getName() {
        return "MSPatternView";
    }

    @Override
    protected MSPatternView createViewInstance(ThemedReactContext reactContext) {
        Log.i("PATTERN", "createViewInstance");

        return new MSPatternView(reactContext);
    }

}
