/*
 * The SMS test stores the caller's callback, posts a SendSMS request carrying the session ID, and
 * reports onSMSSent on success. The stored callback marks the test as in progress and carries
 * every later event. setUserCode reports each entered code as a success, cancelTest reports a
 * cancel, and a failed request reports a failure. Cancel and failure both clear the callback.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * This Tester asks the server to send an SMS and then waits for the user to enter the code.
 */

public class MSSMSTester implements MSTester {

    //region Properties

        Context mContext;
        /**
         * Non-null from beginTest until cancelTest or a failed send; isTestInProgress and every
         * reporting path read it.
         */
        MSTesterCallback callback = null;
        MSSMSTestParameters mParams;

    //endregion

    //region Constructor

        public MSSMSTester(Context context, MSSMSTestParameters params) {
            mParams = params;
            mContext = context;
        }

        @Override
        @Deprecated
        public void beginTest(final MSTesterCallback testerCallback) {
            // Adapts a plain MSTesterCallback by dropping onSMSSent, so such callers learn only of
            // success, failure or cancel.
            this.beginTest(new MSSMSTesterCallback() {
                @Override
                public void onSuccess(MSTestResult testResult) {
                    testerCallback.onSuccess(testResult);
                }

                @Override
                public void onFailure(MSError msError) {
                    testerCallback.onFailure(msError);
                }

                @Override
                public void onCancel() {
                    testerCallback.onCancel();
                }

                @Override
                public void onSMSSent() {
                    // Nothing to do...
                }

            });
        }

    //endregion

    //region Test lifecycle
        public void beginTest(final MSSMSTesterCallback testCallback) {
            callback = testCallback;
            Map<String, Object> prms = new HashMap<String, Object>();
            prms.put("SessionId", mParams.sessionID());

            new MSIBaseHttpRequest("SMS", "SendSMS", "application/json", prms, new MSIIRequestListener() {
                @Override
                public void onSuccess(String response) {
                    // Only while this test is still the current one, so a cancelled test gets no
                    // onSMSSent, as it gets no failure.
                    if (callback == testCallback) {
                        testCallback.onSMSSent();
                    }
                }

                @Override
                public void onFailure(MSError error, String responseCode) {

                    // Clearing the callback afterwards ends the test, so a later setUserCode or
                    // cancelTest reports nothing.
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                    callback = null;
                }
            }).execute(mContext);
        }

        public void setUserCode(String code) {
            if (callback != null) {
                // The callback is kept, so more codes can be submitted and the test stays in
                // progress until cancelTest or a failed send.
                callback.onSuccess(new MSSMSTestResult(code));
            }
        }

        public void endTest() {
            throw new UnsupportedOperationException();
        }

        public void cancelTest() {
            if (callback != null) {
                callback.onCancel();
            }
            callback = null;
        }

        public boolean isTestInProgress() {
            return callback != null;
        }

    //endregion

}
