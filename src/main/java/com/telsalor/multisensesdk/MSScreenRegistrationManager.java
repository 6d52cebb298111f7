package com.telsalor.multisensesdk;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will serve as a register map between the React Components and the test types
 *
 * You should register all the top level Components from your react code.
 */

public class MSScreenRegistrationManager {

    /**
     * Process-wide registry, created lazily on the first sharedInstance call.
     */
    private static MSScreenRegistrationManager instance = null;

    private Map<MSBiometricTestType, String> components;

    public ReactInstanceManager instanceManager;

    private MSScreenRegistrationManager() {
        components = new HashMap<>();
    }

    public static MSScreenRegistrationManager sharedInstance()    {
        if (instance == null) {
            instance = new MSScreenRegistrationManager();
        }
        return instance;
    }

    public void registerComponentByName(String componentName, MSBiometricTestType testType) {
        // One component per test type. Registering the same type again replaces the earlier name.
        components.put(testType, componentName);
    }

    public String componentForType(MSBiometricTestType type)    {
        // Null for a type that was never registered.
        return components.get(type);
    }
}
