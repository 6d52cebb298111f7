/*
 * Callback contract that returns a map of integer keys to authenticator strings, or an MSError.
 */
package com.telsalor.multisensesdk;

import java.util.Map;

public interface MSFetchAuthenticatorsCallback {
    void onSuccess(Map<Integer, String> authenticators);
    void onFailure(MSError error);
}
