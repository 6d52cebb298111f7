/*
 * Callback that reports whether a user exists, or a failure as an MSError.
 */
package com.telsalor.multisensesdk;

public interface MSIsUserExistsCallback {
    void onSuccess(Boolean exists);

    void onFailure(MSError error);
}
