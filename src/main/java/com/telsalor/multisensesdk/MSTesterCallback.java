/*
 * Receives the final outcome of a test: a result, an error, or a cancel.
 */
package com.telsalor.multisensesdk;

public interface MSTesterCallback {
    void onSuccess(MSTestResult testResult);
    void onFailure(MSError msError);
    void onCancel();
}
