package com.telsalor.multisensesdk;

/**
 * An interface for receiving verification callbacks.
 */
public interface MSBiometricVerificationCallback
{
    /**
     * Successful verification.
     * @param result The verification result.
     */
    void onSuccess(MSVerificationResult result);

    /**
     * Verification failure callback.
     * @param error The error.
     */
    void onFailure(MSError error);

    /**
     * Called when the verification starts.
     */
    void onStart();

    /**
     * Cancellation callback.
     */
    void onCanceled();
}
