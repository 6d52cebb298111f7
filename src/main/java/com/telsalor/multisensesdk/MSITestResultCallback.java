package com.telsalor.multisensesdk;

/**
 * Callback interface notifying the outcome of a test.
 */
interface MSITestResultCallback {
    void onSuccess();

    void onRetry(MSError msError);

    void onCancel(MSError msError);

    void onSkip(MSError msError);
}
