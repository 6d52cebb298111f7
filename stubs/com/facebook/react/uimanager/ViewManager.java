/* Stand-in for React Native's ViewManager: makes the native views of one JS component type.
 * C is the shadow-node type, unused here. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Host: a new view whose id is its tag, as React Native mounts it. */
    public T createView(ThemedReactContext reactContext, int tag) {
        T view = createViewInstance(reactContext);
        view.setId(tag);
        return view;
    }
}
