/*
 * Fingerprint test result that holds a pass or fail flag; it always reports valid, and close
 * releases nothing.
 */
package com.telsalor.multisensesdk;

public class MSFingerTestResult extends MSTestResult {
    boolean success;

    MSFingerTestResult(boolean success) {
        this.success = success;
    }

    boolean isSuccess(){
        return success;
    }

    void close() {
    }

    boolean isValid(){
        return true;
    }
}
