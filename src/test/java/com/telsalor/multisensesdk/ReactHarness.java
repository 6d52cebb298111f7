package com.telsalor.multisensesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Does React Native's part for the tests: a context on a Robolectric activity, the modules and
 * view managers that MultisensePackage gives, views mounted under tags, and what JS would receive.
 */
class ReactHarness {
    final Activity activity;
    final ReactApplicationContext context;
    final Map<String, NativeModule> modules = new HashMap<>();
    final Map<String, ViewManager> viewManagers = new HashMap<>();
    /** Each event as {name, data}, in the order they were emitted. */
    final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());

    ReactHarness() {
        this(Robolectric.buildActivity(Activity.class).setup().get());
    }

    ReactHarness(Activity activity) {
        this.activity = activity;
        context = new ReactApplicationContext(activity);
        context.setCurrentActivity(activity);
        context.registerNativeModule(new UIManagerModule(context));
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> events.add(new Object[]{name, data}));
        MultisensePackage multisensePackage = new MultisensePackage();
        for (NativeModule module : multisensePackage.createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        for (ViewManager viewManager : multisensePackage.createViewManagers(context)) {
            viewManagers.put(viewManager.getName(), viewManager);
        }
    }

    @SuppressWarnings("unchecked")
    <T extends NativeModule> T module(String name) {
        return (T) modules.get(name);
    }

    /** Creates the named component's view with id = tag and adds it to the activity's content. */
    View mount(String viewManagerName, int tag) {
        View view = viewManagers.get(viewManagerName).createView(new ThemedReactContext(context, activity), tag);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        idle();
        return view;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** A promise that records how it settled. */
    static class TestPromise implements Promise {
        volatile boolean settled;
        volatile Object value;
        volatile String code;
        volatile String message;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            reject(code, message, null);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            this.code = code;
            this.message = message;
            settled = true;
        }

        /** Waits until settled, then returns this. */
        TestPromise settle() {
            await(() -> settled);
            return this;
        }
    }
}
