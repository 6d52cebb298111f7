/* Stand-in for React Native's ReactRootView: a FrameLayout that records which JS component it was asked to show, and with which properties. */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager instanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.instanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
    }

    /** The component name given to startReactApplication, or null before it. */
    public String getJSModuleName() {
        return jsModuleName;
    }

    /** The initial properties given to startReactApplication, or null before it. */
    public Bundle getAppProperties() {
        return appProperties;
    }
}
