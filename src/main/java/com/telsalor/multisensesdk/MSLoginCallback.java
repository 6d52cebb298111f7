/*
 * Callback for a login attempt: success without data, or failure with an MSError.
 */
package com.telsalor.multisensesdk;

public interface MSLoginCallback {
    void onSuccess();

    void onFailure(MSError error);
}
