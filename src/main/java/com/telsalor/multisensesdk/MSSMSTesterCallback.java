/*
 * Extends the tester callback with a notice that the SMS request succeeded.
 */
package com.telsalor.multisensesdk;

public interface MSSMSTesterCallback extends MSTesterCallback {
    void onSMSSent();
}
