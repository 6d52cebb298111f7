/* Stand-in for React Native's ReactContext: a ContextWrapper that knows the current activity and
 * gives out the JS modules and native modules the host registered with it. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private volatile Activity currentActivity;
    private final Map<Class<?>, JavaScriptModule> jsModules = new ConcurrentHashMap<>();
    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    /** The activity the host last set, or null. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /** Host: the implementation getJSModule(type) returns, i.e. what "JS" receives. */
    public <T extends JavaScriptModule> void registerJSModule(Class<T> type, T impl) {
        jsModules.put(type, impl);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        JavaScriptModule impl = jsModules.get(type);
        if (impl == null) {
            throw new IllegalStateException("No JS module registered for " + type.getName());
        }
        return type.cast(impl);
    }

    /** Host: makes the module available to getNativeModule by its class (or any supertype). */
    public void registerNativeModule(NativeModule module) {
        nativeModules.add(0, module);
    }

    /** The most recently registered module that is an instance of type. */
    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : nativeModules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        throw new IllegalStateException("No native module registered for " + type.getName());
    }
}
