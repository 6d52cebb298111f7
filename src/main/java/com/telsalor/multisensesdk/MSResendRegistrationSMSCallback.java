package com.telsalor.multisensesdk;

/**
 * For getting status of Resending Registration SMS
 */
public interface MSResendRegistrationSMSCallback {

    /**
     * Will be called in case of successful request for SMS
     */
    void onSuccess();

    /**
     * Will be called in case of failure in Resending SMS
     *
     * @param err    The error that occurred
     */
    void onFailure(MSError err);
}
