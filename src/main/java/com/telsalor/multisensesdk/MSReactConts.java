/*
 * Builds name-to-number tables for the biometric test and session enums, where each number is the
 * constant's ordinal, and converts in both directions through them. The tables are rebuilt on
 * every call, and the numbers follow the enums' declaration order.
 */
package com.telsalor.multisensesdk;

import java.util.HashMap;
import java.util.Map;

public class MSReactConts {

    static Map<String, Integer> getMSBiometricTestType() {
        Map<String, Integer> testTypes = new HashMap<>();
        testTypes.put("biometricTestTypeFace", MSBiometricTestType.FACE.ordinal());
        testTypes.put("biometricTestTypeFacePlusSwipe", MSBiometricTestType.FACEPLUSSWIPE.ordinal());
        testTypes.put("biometricTestTypeGeolocation", MSBiometricTestType.GEOLOCATION.ordinal());
        testTypes.put("biometricTestTypeSwipe", MSBiometricTestType.SWIPE.ordinal());
        testTypes.put("biometricTestTypeVoice", MSBiometricTestType.VOICE.ordinal());
        testTypes.put("biometricTestTypeFinger", MSBiometricTestType.FINGER.ordinal());
        testTypes.put("biometricTestTypeSMS", MSBiometricTestType.SMS.ordinal());
        testTypes.put("biometricTestTypeExternal", MSBiometricTestType.EXTERNAL.ordinal());
        testTypes.put("biometricTestTypeUnknown", MSBiometricTestType.UNKNOWN.ordinal());

        return testTypes;
    }

    static Map<String, Integer> getMSBiometricSessionType() {
        Map<String, Integer> sessionTypes = new HashMap<>();
        sessionTypes.put("biometricSessionTypeEnrollment", MSBiometricSessionType.ENROLLMENT.ordinal());
        sessionTypes.put("biometricSessionTypeVerification", MSBiometricSessionType.VERIFICATION.ordinal());
        sessionTypes.put("biometricSessionTypeUnknown", MSBiometricSessionType.UNKNOWN.ordinal());

        return sessionTypes;
    }

    static MSBiometricTestType MSBiometricTestType(String name) {
        // Looks the name up in a fresh table and indexes values() with the ordinal it finds. For
        // an unknown name the map returns null, and unboxing that null throws
        // NullPointerException.
        return MSBiometricTestType.values()[getMSBiometricTestType().get(name)];
    }

    static String MSBiometricTestTypeString(MSBiometricTestType type) {
        // Reverse lookup by linear scan. The == compares a boxed Integer with an int, which
        // unboxes it, so the values are compared by number; for FACE the scan returns
        // biometricTestTypeFace. Returns null when no entry matches, as for a constant missing
        // from the table.
        for (Map.Entry<String, Integer> entry : getMSBiometricTestType().entrySet()) {
            if (entry.getValue() == type.ordinal()) {
                return entry.getKey();
            }
        }
        return null;
    }

    static MSBiometricSessionType MSBiometricSessionType(String name) {
        return MSBiometricSessionType.values()[getMSBiometricSessionType().get(name)];
    }

    public static String MSBiometricSessionTypeString(MSBiometricSessionType type) {
        for (Map.Entry<String, Integer> entry : getMSBiometricSessionType().entrySet()) {
            if (entry.getValue() == type.ordinal()) {
                return entry.getKey();
            }
        }
        return null;
    }
}
