/*
 * Reports one request's outcome: response text, or error plus response text.
 */
package com.telsalor.multisensesdk;

interface MSIIRequestListener {
  void onSuccess(String json);
  void onFailure(MSError error, String json);
}
