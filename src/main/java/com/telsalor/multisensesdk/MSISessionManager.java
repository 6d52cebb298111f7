/*
 * Drives a biometric test session as a shared instance. It asks an MSISessionDataSource for tests
 * one by one, has an MSTestsDisplayManager show each, and reports the outcome to an
 * MSISessionManagerCallback. A display manager must exist before startSession, created by
 * setRootActivity, registerActivity or setTestsDisplayManager. Results, skips and cancels fed back
 * from the data source lead into showNextTestOrFinish. mCurrentTestIndex tracks how deep the user
 * is and drops back to 0 when the session ends.
 */
package com.telsalor.multisensesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * This class is a singleton that is responsible for managing the sequence in the biometric session.
 * From inside this class all tests are shown in order, and it communicates with the client to get
 * the relevant data from the server.
 */
class MSISessionManager {

    private static MSISessionManager sharedInstance = null;
    private MSTestsDisplayManager mTestsDisplayManager;
    private MSISessionDataSource mDataSource = null;
    private MSIBiometricFlowItem mCurrentTest = null;
    /**
     * Depth in the session: 1 while the first test is shown, and reset to 0 when the session ends
     * or is canceled.
     */
    private Integer mCurrentTestIndex = 0;
    private MSISessionManagerCallback mCallback = null;
    private MSBiometricSessionType mType = MSBiometricSessionType.UNKNOWN;
    /**
     * CANCEL makes back end the whole session, while NORMAL steps back one test.
     */
    private MSITestBackPolicy mBackPolicy = MSITestBackPolicy.NORMAL;
    private final String TAG = "MSISessionManager";

    private MSISessionManager() {
        
    }

    public static MSISessionManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MSISessionManager();
        }
        return sharedInstance;
    }

    public void setBackPolicy(MSITestBackPolicy policy)
    {
        mBackPolicy = policy;
    }

    /**
     * onSuccess and onRetry do not advance; after a success, moving on happens through
     * testFinishedSuccessfully. Skip and cancel notify the caller first, then show the next test
     * or finish.
     */
    public void applyResult(MSTestResult testResult, final MSISessionManagerApplyResultCallback callback)
    {
        mDataSource.applyTestResult(testResult, mCurrentTest, new MSITestResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onRetry(MSError error) {
                callback.onRetry(error);
            }

            @Override
            public void onSkip(MSError error) {
                callback.onSkip(error);
                showNextTestOrFinish();
            }

            @Override
            public void onCancel(MSError error) {
                callback.onCancel(error);
                showNextTestOrFinish();
            }
        });
    }

    public void testFinishedSuccessfully()
    {
        showNextTestOrFinish();
    }

    public void testCanceled()
    {
        // Under CANCEL, any back press ends the session at once and resets the index.
        if (mBackPolicy == MSITestBackPolicy.CANCEL)
        {
            mTestsDisplayManager.removeAllTests();
            mDataSource.sessionDidFinish(false);
            mCallback.onCanceled();
            mCurrentTestIndex = 0;
        }
        else
        {
            // Example: on the second test the index is 2, so back lowers it to 1 and shows the
            // previous test. On the first test it drops to 0 and the session is canceled.
            mCurrentTestIndex--;
            if (mCurrentTestIndex == 0)
            {
                // backed out of the first test: the whole session is canceled
                mTestsDisplayManager.removeAllTests();
                mDataSource.sessionDidFinish(false);
                mCallback.onCanceled();
            }
            else
            {
                mTestsDisplayManager.showPreviousTest();
                // The data source steps back together with the display, so mCurrentTest matches
                // the test on screen.
                mCurrentTest = mDataSource.getPreviousTest();
            }
        }
    }

    public void startSession(Context applicationContext, MSISessionDataSource dataSource, MSBiometricSessionType type, MSISessionManagerCallback callback) {
        // Only setRootActivity, registerActivity or setTestsDisplayManager create a display
        // manager, so one of them must be called first.
        if (mTestsDisplayManager == null) {
            throw new RuntimeException("rootActivity is not set! must be set before calling startSession");
        }
        mDataSource = dataSource;
        mType = type;
        mCallback = callback;

        // The session context reaches the display manager before the data source starts, so it is
        // in place when the first test is shown.
        mTestsDisplayManager.setSessionContext(mDataSource.getSessionContext());

        mDataSource.startSession(applicationContext, new MSIStartSessionCallback() {
            @Override
            public void onSuccess() {
                mCallback.onSessionStart();
                showNextTestOrFinish();
            }

            @Override
            public void onFailure(MSError error) {
                mDataSource.sessionDidFinish(false);
                mCallback.onFailure(error);
            }
        });
    }

    public void registerActivity(Class<? extends Activity> activityClass, MSBiometricTestType type)
    {
        if (mTestsDisplayManager == null) {
            // A manager without a root activity is created so activities can be registered first;
            // setRootActivity fills in the root later.
            mTestsDisplayManager = new MSIActivityDisplayManager(null);
        }
        // Registration works only on the built-in activity display manager; once
        // setTestsDisplayManager installs another kind, this throws.
        if (!(mTestsDisplayManager instanceof MSIActivityDisplayManager)) {
            throw new RuntimeException("registerActivity cannot be called after a displayManager is defined");
        }

        MSIActivityDisplayManager displayManager = (MSIActivityDisplayManager)mTestsDisplayManager;
        displayManager.registerActivity(activityClass, type);
    }

    public void registerActivity(Class<? extends Activity> activityClass, String type)
    {
        if (mTestsDisplayManager == null) {
            mTestsDisplayManager = new MSIActivityDisplayManager(null);
        }
        if (!(mTestsDisplayManager instanceof MSIActivityDisplayManager)) {
            throw new RuntimeException("registerActivity cannot be called after a displayManager is defined");
        }

        MSIActivityDisplayManager displayManager = (MSIActivityDisplayManager)mTestsDisplayManager;
        displayManager.registerActivity(activityClass, type);
    }

    public void setRootActivity(Activity rootActivity) {
        if (mTestsDisplayManager == null) {
            mTestsDisplayManager = new MSIActivityDisplayManager(rootActivity);
        }
        else
        {
            if (!(mTestsDisplayManager instanceof MSIActivityDisplayManager)) {
                throw new RuntimeException("setRootActivity cannot be called after a displayManager is defined");
            }

            MSIActivityDisplayManager displayManager = (MSIActivityDisplayManager)mTestsDisplayManager;
            displayManager.setRootActivity(rootActivity);
        }
    }

    public void onlyPresentNextTest()
    {
        mCurrentTest = mDataSource.getNextTest();
        Log.d(TAG, "Starting test for type " + mCurrentTest.type.toString());


        // The last argument allows going back only under NORMAL policy. If the test type cannot be
        // shown, the displayed tests are cleared, the index is reset and onFailure names the type.
        if (!mTestsDisplayManager.showTestWithBundle(mType, mCurrentTest.type, mCurrentTest.data, mBackPolicy != MSITestBackPolicy.CANCEL)) {
            mTestsDisplayManager.removeAllTests();
            mCurrentTestIndex = 0;
            mCallback.onFailure(new MSError(new MSInternalError("Cannot get next test type" + mCurrentTest.type.toString())));
            return;
        }

    }

    public void showNextTestOrFinish()
    {
        // The index rises before the data source is asked, so it counts the test about to be
        // shown.
        mCurrentTestIndex++;

        if (mDataSource.hasMoreTest()) {
           onlyPresentNextTest();
        } else {
            //no more test left
            mTestsDisplayManager.removeAllTests();
            // Failure is checked only once no tests remain. sessionDidFinish receives false or
            // true before the callback gets the failure reason or the completion data.
            if (mDataSource.sessionHasFailed()) {
                mDataSource.sessionDidFinish(false);
                if (mCallback != null) {
                    mCallback.onFailure(mDataSource.getFailureReason());
                }
            } else {
                //session successfully finished
                mDataSource.sessionDidFinish(true);
                if (mCallback != null) {
                    mCallback.onSuccess(mDataSource.getCompletionData());
                }
            }

            mCurrentTestIndex = 0;
        }


    }

    public boolean canTestBeSkipped ()
    {
        return mDataSource.canTestBeSkipped(mCurrentTest);
    }

    public void skipTest(final MSTestManagerSkipResultCallback callback)
    {
        // A server-side skip advances only on success; on failure the current test stays shown.
        mDataSource.skipTest(mCurrentTest, new MSTestManagerSkipResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
                showNextTestOrFinish();
            }

            @Override
            public void onFailure(MSError error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Set a customized test display manager.
     * @param displayManager - Test Display Manager which will replace the default MSIActivityDisplayManager
     */
    public void setTestsDisplayManager(MSTestsDisplayManager displayManager)
    {
        // Replaces any existing manager. Unless the new one is an MSIActivityDisplayManager, later
        // setRootActivity and registerActivity calls throw.
        mTestsDisplayManager = displayManager;
    }
}
