package com.telsalor.multisensesdk;

/**
 * An interface for receiving canAddGeolocation callback.
 */
public interface MSCanAddGeolocationCallback
{
    /**
     * Success callback.
     * @param result The result.
     */
    void onSuccess(boolean result);

    /**
     * Failure callback.
     * @param error The error.
     */
    void onFailure(MSError error);


}
