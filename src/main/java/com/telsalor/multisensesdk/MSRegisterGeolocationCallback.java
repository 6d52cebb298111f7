package com.telsalor.multisensesdk;

/**
 * Used for getting success or failure status for registering geolocation data
 */
public interface MSRegisterGeolocationCallback {

    /**
     * Will be called in case of successful registration
     */
    void onSuccess();

    /**
     * Will be called in case of failure in registering
     *
     * @param err    The error that occurred
     */
    void onFailure(MSError err);
}
