/*
 * Checked exception that carries only a detail message, handed to Exception.
 */
package com.telsalor.multisensesdk;

public class MSFaceTesterFailed extends Exception {
    public MSFaceTesterFailed(String detailMessage) {
        super(detailMessage);
    }
}
