/*
 * Enumerates three constants, NONE, NORMAL and CANCEL, for a test's back policy.
 */
package com.telsalor.multisensesdk;

enum MSITestBackPolicy {
    NONE,
    NORMAL,
    CANCEL
}
