/*
 * Receives either every response keyed by request, or a single error.
 */
package com.telsalor.multisensesdk;

import java.util.HashMap;

interface MSIMultiRequestListener {
    void onSuccess(HashMap<String, String> jsons);
    void onFailure(MSError error, String json);
}
