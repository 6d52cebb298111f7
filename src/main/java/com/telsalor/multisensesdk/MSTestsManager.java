/*
 * Lazily created singleton that passes test results and session events on to MSISessionManager.
 * applyResult checks a result locally before sending it, and closes it once the session manager
 * answers with any of its four outcomes. External tokens and external failures are wrapped as
 * results and take the same path.
 */
package com.telsalor.multisensesdk;

public class MSTestsManager {

    private static MSTestsManager sharedInstance;
    public static MSTestsManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MSTestsManager();
        }
        return sharedInstance;
    }

    public void applyResult(final MSTestResult result, final MSTestManagerApplyResultCallback callback) {

        // An invalid result gets onRetry at once, never reaches the session manager and is not
        // closed. A result type that does not override isValid throws here instead.
        if (!result.isValid()) {
            callback.onRetry(new MSError(new Exception("Result object is invalid!")));
        }
        else    {
            MSISessionManager.sharedInstance().applyResult(result, new MSISessionManagerApplyResultCallback() {
                @Override
                public void onSuccess() {
                    // Each outcome closes the result before notifying the caller, so the caller's
                    // handler sees it already closed.
                    result.close();
                    callback.onSuccess();
                }

                @Override
                public void onSkip(MSError e) {
                    result.close();
                    callback.onSkip(e);
                }

                @Override
                public void onRetry(MSError e) {
                    result.close();
                    callback.onRetry(e);
                }

                @Override
                public void onCancel(MSError e) {
                    result.close();
                    callback.onCancel(e);
                }
            });
        }
    }

    public void testFinishedSuccessfully()    {
        MSISessionManager.sharedInstance().testFinishedSuccessfully();
    }

    public void testCanceled()    {
        MSISessionManager.sharedInstance().testCanceled();
    }

    public void skipTest(final MSTestManagerSkipResultCallback callback) {
        MSISessionManager.sharedInstance().skipTest(callback);
    }

    public boolean canTestBeSkipped() {
        return MSISessionManager.sharedInstance().canTestBeSkipped();
    }

    public void applyExternalToken(String token, MSTestManagerApplyResultCallback callback) {
        // Takes the same path as any other result; externalTestFailed differs only in passing
        // false and a correlation ID instead of a token.
        MSExternalTestResult result = new MSExternalTestResult(token, true);
        applyResult(result, callback);
    }

    public void externalTestFailed(String correlationID, MSTestManagerApplyResultCallback callback) {
        MSExternalTestResult result = new MSExternalTestResult(correlationID, false);
        applyResult(result, callback);
    }
}
