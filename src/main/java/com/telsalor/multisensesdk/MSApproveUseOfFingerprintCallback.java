/*
 * Receives the result of approving fingerprint use, which is success or an MSError.
 */
package com.telsalor.multisensesdk;

public interface MSApproveUseOfFingerprintCallback {
     void onSuccess();
     void onFailure(MSError err);
 }
