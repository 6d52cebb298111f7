/*
 * Session kinds; the session manager starts enrollment and verification sessions.
 */
package com.telsalor.multisensesdk;

public enum MSBiometricSessionType {
    ENROLLMENT,
    VERIFICATION,
    UNKNOWN
}
