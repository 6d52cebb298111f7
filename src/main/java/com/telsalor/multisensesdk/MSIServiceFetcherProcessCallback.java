package com.telsalor.multisensesdk;

interface MSIServiceFetcherProcessCallback {

    /**
     * The fetcher has been opened and is in charge.
     */
    void serviceFetcherStarted();

    /**
     * Fetcher has succeeded, session payload is ready.
     */
    void serviceCodeFetched(MSVerificationPayload verificationPayload);

    /**
     * When user decides to cancel, no service is fetched.
     */
    void userCanceled();

}
