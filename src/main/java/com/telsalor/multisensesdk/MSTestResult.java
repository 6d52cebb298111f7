package com.telsalor.multisensesdk;

/**
 * MSTestResult is the base class for test results
 */

public class MSTestResult {

    String timingTask;

    /**
     * The base class always throws. Any subclass passed to applyResult must override both methods.
     */
    boolean isValid() {
        throw new RuntimeException();
    }

    void close() {
        throw new RuntimeException();
    }
}
