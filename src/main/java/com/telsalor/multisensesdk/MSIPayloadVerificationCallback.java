/*
 * Notifies that payload fetching started, produced a payload, or was refuted.
 */
package com.telsalor.multisensesdk;

interface MSIPayloadVerificationCallback {
    void payloadFetched(MSVerificationPayload payload);
    void payloadFetcherStarted();
    void payloadRefuted();
}
