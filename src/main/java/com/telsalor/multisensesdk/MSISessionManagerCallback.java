/*
 * Callback reporting session start, a result object, a failure or a cancellation.
 */
package com.telsalor.multisensesdk;

interface MSISessionManagerCallback {
    void onSuccess(Object results);
    void onFailure(MSError msError);
    void onCanceled();
    void onSessionStart();
}
