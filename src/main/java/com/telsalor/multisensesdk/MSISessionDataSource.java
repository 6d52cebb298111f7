package com.telsalor.multisensesdk;

import android.content.Context;
import android.os.Parcelable;

/**
 * All additional tests in biometric session should be implemented here.
 * usually this implementation should call your client's server and serve the requests from that data.
 * You can also implement here caching, database etc.
 * The data is passed to each test to initialize it.
 */
interface MSISessionDataSource {

    /**
     * After user finishes a test, and the activity that runs the test completes successfully and
     * returns a result object, the Test Manager informs the client by this method.
     * The client should keep track of the results, but should return as quickly as possible
     * because it may be running in the UI thread.
     * @param testResult Result from the test.
     * @param testFlowItem The source test object
     * @param callback Client must provide a callback for errors and successes.
     */
    void applyTestResult(MSTestResult testResult, MSIBiometricFlowItem testFlowItem,
                                    MSITestResultCallback callback);

    /**
     * During traverse over session's tests, we will call to this method to check if there are more tests.
     * @return boolean - has more?
     */
    boolean hasMoreTest();

    /**
     * During traverse over session's tests, this method is called to get the next test's data object.
     * @return FlowItem - {@link MSIBiometricFlowItem}
     */
    MSIBiometricFlowItem getNextTest();

    /**
     * Get the data from previous test
     * @return FlowItem - {@link MSIBiometricFlowItem}
     */
    MSIBiometricFlowItem getPreviousTest();

    /**
     * At the end of test session, this method allows the verification provider to
     * clean up and call its web service with the final results in some cases.
     */
    void sessionDidFinish(boolean isCompleted);


    /**
     * This method is called just once, before anything else. You should implement here any authorization process and anything else that is needed to make sure the list if the tests is valid.
     * @param context Application context
     * @param callback When providing an implementation to this method, do the retrieving, validation, etc. of the tests and call onSuccess when there are valid tests or onFailure when there is any error that forces you to abort the process.
     */
    void startSession(Context context, MSIStartSessionCallback callback);

    /**
     * This method is called by the session manager to determine if a test can be skipped by the end user.
     * @param testFlowItem Flow item of the test that may be skipped.
     * @return true if the current test is skippable
     */
    boolean canTestBeSkipped(MSIBiometricFlowItem testFlowItem);

    /**
     * This method is called by the session manager when the user asked to skip the test.
     * Use this method when you need to skip the test on the server side.
     * @param testFlowItem Flow item of the test that may be skipped.
     * @param callback Pass success or failure callbacks.
     */
    void skipTest(MSIBiometricFlowItem testFlowItem, MSTestManagerSkipResultCallback callback);

    /**
     * When a client starts a session, it should provide this class an implementation of this method which returns a {@link Parcelable}. This is the context that is passed to the tests display manager.
     * @return Parcelable object providing the context to the test.
     */
    Parcelable getSessionContext();

    /**
     * When user finishes all of the tests successfully, this is the client's chance to pack some data and get it from the provider.
     * @return some object from the client that the session manager passes to the session callback's onSuccess.
     */
    Object getCompletionData();

    /**
     * If user has completed at least one wrong test, that is, one that he didn't pass, you may want to supply a client-side reason that is passed to the session callback's onFailure.
     * @return Error describing the test failure if there is any.
     */
    MSError getFailureReason();

    /**
     * After the session manager has finished with all tests of the session, it will call this method to check whether the session has failed.
     * @return true if the session has failed
     */
    boolean sessionHasFailed();

    /**
     * @return true if the session has already finished
     */
    boolean sessionHasFinished();
}
