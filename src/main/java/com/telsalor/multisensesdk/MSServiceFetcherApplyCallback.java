/*
 * Reports whether applying a fetched service succeeded or failed with an error.
 */
package com.telsalor.multisensesdk;

interface MSServiceFetcherApplyCallback {
    void fetchedServiceIsValid();
    void fetchedServiceHasError(MSError error);
}
