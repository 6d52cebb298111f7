/*
 * Intent extra keys shared across the SDK; each key's string equals its constant's name, so every
 * key is distinct and readable in logs and bundles.
 */
package com.telsalor.multisensesdk;

@SuppressWarnings("WeakerAccess")
public class MSConsts
{
    public static final String INTENT_EXTRA_PAYLOAD = "INTENT_EXTRA_PAYLOAD";
    public static final String INTENT_EXTRA_TESTER_TEST_TYPE = "INTENT_EXTRA_TESTER_TEST_TYPE";
    public static final String INTENT_EXTRA_TESTER_DATA = "INTENT_EXTRA_TESTER_DATA";
    public static final String INTENT_EXTRA_TESTER_SESSION_TYPE = "INTENT_EXTRA_TESTER_SESSION_TYPE";
    public static final String INTENT_EXTRA_SESSION_CONTEXT = "INTENT_EXTRA_SESSION_CONTEXT";
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
}
