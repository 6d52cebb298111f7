/*
 * Receives the outcome of activating a pending user, which is success or an MSError.
 */
package com.telsalor.multisensesdk;

public interface MSActivatePendingUserCallback {
    void onSuccess();
    void onFailure(MSError err);
}
