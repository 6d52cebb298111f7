/*
 * Callback reporting whether starting a session succeeded or failed with an error.
 */
package com.telsalor.multisensesdk;

interface MSIStartSessionCallback {
    void onSuccess();
    void onFailure(MSError msError);
}
