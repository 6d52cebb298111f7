package com.telsalor.multisensesdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps enum constants to string names for JavaScript. Each numeric value is the constant's
 * ordinal.
 */
public class MSReactConts {

    /**
     * Values are ordinals, so reordering MSBiometricTestType constants changes the numbers
     * JavaScript receives. The map is rebuilt on every call.
     */
    static Map<String, Integer> getMSBiometricTestType() {
        Map<String, Integer> MSBiometricTestType = new HashMap<>();
        MSBiometricTestType.put("biometricTestTypeFace", com.telsalor.multisensesdk.MSBiometricTestType.FACE.ordinal());
        MSBiometricTestType.put("biometricTestTypeFacePlusSwipe", com.telsalor.multisensesdk.MSBiometricTestType.FACEPLUSSWIPE.ordinal());
        MSBiometricTestType.put("biometricTestTypeGeolocation", com.telsalor.multisensesdk.MSBiometricTestType.GEOLOCATION.ordinal());
        MSBiometricTestType.put("biometricTestTypeSwipe", com.telsalor.multisensesdk.MSBiometricTestType.SWIPE.ordinal());
        MSBiometricTestType.put("biometricTestTypeVoice", com.telsalor.multisensesdk.MSBiometricTestType.VOICE.ordinal());
        MSBiometricTestType.put("biometricTestTypeFinger", com.telsalor.multisensesdk.MSBiometricTestType.FINGER.ordinal());
        MSBiometricTestType.put("biometricTestTypeSMS", com.telsalor.multisensesdk.MSBiometricTestType.SMS.ordinal());
        MSBiometricTestType.put("biometricTestTypeExternal", com.telsalor.multisensesdk.MSBiometricTestType.EXTERNAL.ordinal());
        MSBiometricTestType.put("biometricTestTypeUnknown", com.telsalor.multisensesdk.MSBiometricTestType.UNKNOWN.ordinal());

        return MSBiometricTestType;
    }

    static Map<String, Integer> getMSBiometricSessionType() {
        Map<String, Integer> MSBiometricSessionType = new HashMap<>();
        MSBiometricSessionType.put("biometricSessionTypeEnrollment", com.telsalor.multisensesdk.MSBiometricSessionType.ENROLLMENT.ordinal());
        MSBiometricSessionType.put("biometricSessionTypeVerification", com.telsalor.multisensesdk.MSBiometricSessionType.VERIFICATION.ordinal());
        MSBiometricSessionType.put("biometricSessionTypeUnknown", com.telsalor.multisensesdk.MSBiometricSessionType.UNKNOWN.ordinal());

        return MSBiometricSessionType;
    }

    static MSBiometricTestType MSBiometricTestType(String T) {
        // An unknown name makes get return null, and unboxing it throws NullPointerException.
        return com.telsalor.multisensesdk.MSBiometricTestType.values()[getMSBiometricTestType().get(T)];
    }

    static String MSBiometricTestTypeString(MSBiometricTestType T) {
        for (Map.Entry<String, Integer> entry : getMSBiometricTestType().entrySet()) {
            // The Integer is unboxed, so values are compared as numbers. This is a linear scan
            // that returns null when a constant has no entry.
            if (entry.getValue() == T.ordinal()) {
                return entry.getKey();
            }
        }
        return null;
    }

    static MSBiometricSessionType MSBiometricSessionType(String T) {
        // An unknown name throws NullPointerException, the same as MSBiometricTestType(String).
        return com.telsalor.multisensesdk.MSBiometricSessionType.values()[getMSBiometricSessionType().get(T)];
    }

    /**
     * The reverse lookup returns null for a constant that is missing from the map.
     */
    public static String MSBiometricSessionTypeString(MSBiometricSessionType T) {
        for (Map.Entry<String, Integer> entry : getMSBiometricSessionType().entrySet()) {
            if (entry.getValue() == T.ordinal()) {
                return entry.getKey();
            }
        }
        return null;
    }
}
