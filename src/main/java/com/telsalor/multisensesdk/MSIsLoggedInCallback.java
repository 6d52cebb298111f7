/*
 * Callback that reports a logged-in check as a Boolean, or a failure as an MSError.
 */
package com.telsalor.multisensesdk;

public interface MSIsLoggedInCallback {
    void onSuccess(Boolean isLoggedIn);

    void onFailure(MSError err);
}
