package com.telsalor.multisensesdk;

/**
 * An interface for receiving create account callback.
 */
public interface MSCreateAccountCallback
{
    /**
     * Success callback.
     */
    void onSuccess();

    /**
     * Failure callback.
     * @param error The error.
     */
    void onFailure(MSError error);
}
