/*
 * Carries the digit string of an entered pattern; every instance reports itself valid, and close
 * releases nothing.
 */
package com.telsalor.multisensesdk;

public class MSPatternTestResult extends MSTestResult {
    String pattern;
    boolean mIsValid;
    boolean mAutoDelete;

    MSPatternTestResult(String pattern) {
        this(pattern, false);
    }
    /**
     * The one-argument constructor leaves autoDelete false.
     */
    MSPatternTestResult(String pattern, boolean autoDelete) {
        this.pattern = pattern;
        mIsValid = true;
        this.mAutoDelete = autoDelete;
    }

    @Override
    boolean isValid() {
        return mIsValid;
    }

    @Override
    void close() {

    }
}
