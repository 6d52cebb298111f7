package com.telsalor.multisensesdk;

/**
 * MSTester is the interface implemented by each test type.
 * beginTest reports the outcome through the given MSTesterCallback.
 */

public interface MSTester {
    /**
     * Outcomes arrive through the given callback, not as return values.
     */
    void   beginTest(MSTesterCallback callback);
    void   endTest();
    void   cancelTest();
    boolean isTestInProgress();
}
