package com.telsalor.multisensesdk;

/**
 * Location authentication exception.
 */
@SuppressWarnings("WeakerAccess")
public class MSAuthenticationLocationErrorException extends Exception {
    /**
     * Instantiates a new Location authentication error exception.
     *
     * @param subReason the sub reason
     */
    MSAuthenticationLocationErrorException(String subReason) {
        // The sub reason becomes the exception message.
        super(subReason);
    }
}
