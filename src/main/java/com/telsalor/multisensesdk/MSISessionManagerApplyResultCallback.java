/*
 * Callback for the outcome of applying a result: success, retry, cancel or skip.
 */
package com.telsalor.multisensesdk;

interface MSISessionManagerApplyResultCallback {
    void onSuccess();
    void onRetry(MSError msError);
    void onCancel(MSError msError);
    void onSkip(MSError msError);
}
