/* Stand-in for React Native's NativeViewHierarchyManager: finds a mounted view by its tag, which is
 * the view's id in the current activity. */
package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.ReactContext;

public class NativeViewHierarchyManager {
    private final ReactContext reactContext;

    public NativeViewHierarchyManager(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public View resolveView(int tag) {
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            throw new IllegalStateException("No current activity to resolve view " + tag);
        }
        View view = activity.findViewById(tag);
        if (view == null) {
            throw new IllegalArgumentException("No view found for tag " + tag);
        }
        return view;
    }
}
