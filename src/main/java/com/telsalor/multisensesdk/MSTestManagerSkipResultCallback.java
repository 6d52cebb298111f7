/*
 * Reports whether skipping the current test succeeded or failed with an error.
 */
package com.telsalor.multisensesdk;

public interface MSTestManagerSkipResultCallback {
    void onSuccess();
    void onFailure(MSError error);
}
