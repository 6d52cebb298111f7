/*
 * Checked exception whose message says why a location could not be obtained.
 */
package com.telsalor.multisensesdk;

public class MSGeolocationTimeoutException extends Exception {
    MSGeolocationTimeoutException(String message) {
        super(message);
    }
}
