/*
 * Checked exception with a message, raised when the server reports LiveSessionNotFound.
 */
package com.telsalor.multisensesdk;

public class MSLiveSessionNotFound extends  Exception {
    public MSLiveSessionNotFound(String msg){ super(msg);}
}
