package com.telsalor.multisensesdk;

/**
 * This exception is thrown when the SDK tries to load its configuration and fails.
 */
@SuppressWarnings("WeakerAccess")
public class MSConfFileNotFoundException extends RuntimeException
{
    /**
     * Constructor for the exception.
     * @param message The error message.
     */
    MSConfFileNotFoundException(String message) {
        // Unchecked, so callers are not forced to catch it.
        super(message);
    }
}
