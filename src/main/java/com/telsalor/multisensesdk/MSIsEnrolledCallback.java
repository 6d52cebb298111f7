/*
 * Callback that reports an enrollment check as a Boolean, or a failure as an MSError.
 */
package com.telsalor.multisensesdk;

public interface MSIsEnrolledCallback {
    void onSuccess(Boolean isEnrolled);

    void onFailure(MSError err);
}
