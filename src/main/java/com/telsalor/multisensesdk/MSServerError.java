package com.telsalor.multisensesdk;

/**
 * Server error should be thrown if there is a problem with the server side...
 */

public class MSServerError extends Exception {
    /**
     * Carries a message only, with no wrapped cause.
     */
    public MSServerError(String s) {
        super(s);
    }
}
