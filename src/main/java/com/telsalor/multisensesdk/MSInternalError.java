/*
 * Checked exception that carries an MSErrorCode with its message; the one-argument constructor
 * sets the code to InternalError.
 */
package com.telsalor.multisensesdk;

public class MSInternalError extends Exception {
    private MSErrorCode errorCode;

    public MSInternalError(String message){
        this(message, MSErrorCode.InternalError);
    }

    public MSInternalError(String message, MSErrorCode errorCode){
        super(message);
        this.errorCode = errorCode;
    }

    public MSErrorCode getErrorCode() {
        return errorCode;
    }
}
