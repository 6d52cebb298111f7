/*
 * Reports the start of a biometric enrollment and its outcome: success, failure with an MSError,
 * or cancellation.
 */
package com.telsalor.multisensesdk;

public interface MSBiometricEnrollmentCallback {
    void onStart();
    void onSuccess();
    void onFailure(MSError err);
    void onCancel();
}
