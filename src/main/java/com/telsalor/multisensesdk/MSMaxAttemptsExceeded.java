/*
 * Checked exception with a fixed message, set as the failure reason when a finished session ends
 * unmatched.
 */
package com.telsalor.multisensesdk;

public class MSMaxAttemptsExceeded extends Exception {
    MSMaxAttemptsExceeded() {
        super("Max attempts exceeded");
    }
}
