/*
 * Result of an external test: on success the constructor keeps the given string as the token,
 * otherwise as the payload, and the other field stays null.
 */
package com.telsalor.multisensesdk;

@SuppressWarnings("WeakerAccess")
class MSExternalTestResult extends MSTestResult
{
    private boolean mSuccess;
    private String mToken;
    private String mPayload;

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getToken() {
        return mToken;
    }

    public String getPayload() {
        return mPayload;
    }

    public MSExternalTestResult(String payload, boolean success) {
        mSuccess = success;
        if (success) {
            mToken = payload;
        } else {
            mPayload = payload;
        }
    }

    @Override
    boolean isValid() {
        // The result holds only strings, so it is always valid and close has nothing to release.
        return true;
    }

    @Override
    void close() {
    }
}
