/*
 * Callback contract with a success that takes no argument and a failure that takes an MSError.
 */
package com.telsalor.multisensesdk;

public interface MSGCMTokenCallback {
    void onSuccess();
    void onFailure(MSError error);
}
