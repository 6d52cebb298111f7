/*
 * Runs one fingerprint authentication on Android M and later through FingerprintManagerCompat and
 * reports the outcome to an MSTesterCallback. beginTest stores the callback, resets the retry
 * counter and starts authentication with a fresh CancellationSignal. The system callbacks then
 * report a passed result, a failed result once retries run out, or a failed result on an error.
 * Every scan outcome, errors included, arrives as onSuccess with a pass or fail
 * MSFingerTestResult, while onFailure is kept for permission errors and unsupported devices.
 * cancelSignal doubles as the in-progress flag, and silentCancelAuth clears both it and the
 * callback after each final outcome.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.Log;

import java.util.Date;

public class MSFingerTester implements MSTester {
    /**
     * Signal for the scan in flight: it is non-null while a test runs, and the callbacks compare
     * it by identity to drop errors raised by an earlier, cancelled scan.
     */
    private CancellationSignal cancelSignal;

    private FingerprintManagerCompat manager = null;

    /**
     * silentCancelAuth sets this to null once a test ends, so it holds only the current test's
     * listener.
     */
    MSTesterCallback callback = null;
    /**
     * retries counts the failed scans already forgiven. With maxRetry 2, the first two failures
     * raise retries to 1 and then 2, and the third failure ends the test; with maxRetry 0, the
     * first failure ends it.
     */
    int maxRetry, retries = 0;

    public MSFingerTester(Context context, MSFingerTestParameters parameters) {
        maxRetry = parameters.getMaxRetry();
        manager = FingerprintManagerCompat.from(context);
    }

    @Override
    public void beginTest(MSTesterCallback callback) {
        this.callback = callback;
        // Captured before scanning, so the timing event records when the test started rather than
        // when the finger was read.
        final Date testDate = new Date();
        // Reset for each test so failures from a previous test are not counted.
        retries = 0;

        // The fingerprint API needs Android M; older devices go straight to onFailure with
        // TestNotSupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cancelSignal != null) {
                // A scan still running from an earlier beginTest is cancelled first, and its
                // resulting error is ignored because cancelSignal no longer matches that scan's
                // signal.
                silentCancelAuth();
                // silentCancelAuth clears the callback, so restore the new one
                this.callback = callback;
            }
            try {
                // A final local copy lets each callback check whether it still belongs to the
                // current scan.
                final CancellationSignal signal = new CancellationSignal();
                cancelSignal = signal;
                // Passes a null crypto object, zero flags and a null handler.
                manager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);

                        // Each outcome opens a new timing task, records the start event against it
                        // and attaches the task id to the result.
                        String task = MSITimingHelper.sharedInstance().getNewTask();
                        MSITimingHelper.sharedInstance().timeEvent("starttest", MSBiometricTestType.FINGER, task, testDate);
                        MSTestResult testResult = new MSFingerTestResult(true);
                        testResult.timingTask = task;
                        MSFingerTester.this.callback.onSuccess(testResult);
                        // Runs after reporting so the signal is cancelled and the tester reads as
                        // idle; the error caused by that cancellation then returns early.
                        silentCancelAuth();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // Failed scans are retried silently until retries reaches maxRetry, and
                        // the final failure is reported as an unsuccessful result, not through
                        // onFailure.
                        if (retries >= maxRetry) {
                            String task = MSITimingHelper.sharedInstance().getNewTask();
                            MSITimingHelper.sharedInstance().timeEvent("starttest", MSBiometricTestType.FINGER, task, testDate);
                            MSTestResult testResult = new MSFingerTestResult(false);
                            testResult.timingTask = task;
                            MSFingerTester.this.callback.onSuccess(testResult);
                            silentCancelAuth();
                        } else {
                            retries++;
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        super.onAuthenticationError(errMsgId, errString);
                        // Got error because we cancelled this test's signal
                        if(cancelSignal != signal)
                            return;
                        Log.e("MSFingerTester", "Finger error: " + errString.toString());
                        String task = MSITimingHelper.sharedInstance().getNewTask();
                        MSITimingHelper.sharedInstance().timeEvent("starttest", MSBiometricTestType.FINGER, task, testDate);
                        // Any error that gets past the signal check produces onSuccess with a
                        // false result rather than onFailure.
                        MSTestResult testResult = new MSFingerTestResult(false);
                        testResult.timingTask = task;
                        if (MSFingerTester.this.callback != null)
                            MSFingerTester.this.callback.onSuccess(testResult);
                        silentCancelAuth();
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        super.onAuthenticationHelp(helpMsgId, helpString);
                        // A help hint, such as a partial or too-fast touch, is recoverable: the
                        // scan goes on.
                    }

                }, null);
            } catch (SecurityException e) {
                // authenticate can throw SecurityException when the fingerprint permission is
                // missing, which is reported as PermissionError.
                if (this.callback != null)
                    this.callback.onFailure(new MSError(new MSInternalError("Permission error when accessing finger print scanner", MSErrorCode.PermissionError)));
                silentCancelAuth();
            }

        } else {
            if (this.callback != null)
                this.callback.onFailure(new MSError(new MSInternalError("Finger print is not supported for this device", MSErrorCode.TestNotSupported)));
            silentCancelAuth();
        }
    }

    @Override
    public void endTest() {
        // Always throws; a fingerprint test ends only through a scan outcome or through
        // cancelTest.
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancelTest() {
        // Notifies onCancel before silentCancelAuth, because that call nulls the callback.
        if (this.callback != null)
            this.callback.onCancel();
        silentCancelAuth();
    }

    /**
     * Ends the test without notifying anyone. Clearing or replacing cancelSignal is what makes a
     * later error from this cancellation return early.
     */
    private void silentCancelAuth() {
        callback = null;
        // With no active signal this only logs, so a second cancel does nothing more.
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        } else
            Log.e("MSFingerTester", "cancelAuth was called when cancelSignal is null!");

    }

    @Override
    public boolean isTestInProgress() {
        // True from beginTest until a final outcome or a cancel clears the signal.
        return cancelSignal != null;
    }
}
