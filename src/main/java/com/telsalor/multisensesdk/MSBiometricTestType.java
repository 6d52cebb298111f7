/*
 * Test types; unrecognised non-multisense authenticators become EXTERNAL during enrollment.
 */
package com.telsalor.multisensesdk;

public enum MSBiometricTestType {
    FACE,
    FACEPLUSSWIPE,
    VOICE,
    FINGER,
    SWIPE,
    GEOLOCATION,
    SMS,
    EXTERNAL,
    UNKNOWN
}
