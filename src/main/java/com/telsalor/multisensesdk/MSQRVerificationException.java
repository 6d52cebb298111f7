/*
 * Checked exception pairing its message with an MSErrorCode; only code in this package can
 * construct it.
 */
package com.telsalor.multisensesdk;

public class MSQRVerificationException extends Exception {

    private final MSErrorCode mErrorCode;

    public MSErrorCode getErrorCode() {
        return mErrorCode;
    }

    MSQRVerificationException(String message, MSErrorCode errorCode) {
        super(message);

        mErrorCode = errorCode;
    }
}
