/*
 * Callback for a logout attempt: success without data, or failure with an MSError.
 */
package com.telsalor.multisensesdk;

public interface MSLogoutCallback {
    void onSuccess();

    void onFailure(MSError error);
}
