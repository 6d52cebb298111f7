/*
 * Reports whether applying a fetched payload failed, with an MSError, or succeeded.
 */
package com.telsalor.multisensesdk;

interface MSPayloadFetcherApplyCallback {
    void fetchedPayloadHasError(MSError error);

    void fetchedPayloadIsValid();
}
