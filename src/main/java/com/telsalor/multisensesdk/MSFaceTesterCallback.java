/*
 * Callback contract for a face test's result, its failure, or a cancellation.
 */
package com.telsalor.multisensesdk;

public interface MSFaceTesterCallback {
    void onSuccess(MSFaceTestResult result);
    void onFailure(MSError error);
    void onCancel();
}
