package com.telsalor.multisensesdk;

/**
 * Outcome of MSTestsManager.applyResult. An invalid result is reported through onRetry.
 */
public interface MSTestManagerApplyResultCallback {

    // success things....
    void onSuccess();

    // skip in case of success
    void onSkip(MSError error);

    // failure with retry
    void onRetry(MSError error);

    // failure without retry
    void onCancel(MSError error);
}
