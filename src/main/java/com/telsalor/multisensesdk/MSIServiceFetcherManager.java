/*
 * Runs the QR service-fetch flow. startServiceFetcher launches the registered fetcher activity
 * from the root activity and stores the process callback. applyFetchedService then decrypts and
 * verifies the scanned code and hands the resulting MSVerificationPayload to that callback. The
 * root activity and fetcher class must be set first. The callback lives in the shared instance, so
 * startServiceFetcher must run before applyFetchedService or userCancel. Per-scan outcomes go to
 * the separate apply callback.
 */
package com.telsalor.multisensesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.security.GeneralSecurityException;

class MSIServiceFetcherManager {
    /**
     * Created on the first sharedInstance call and reused afterwards.
     */
    private static MSIServiceFetcherManager sharedInstance = null;
    private MSIServiceFetcherProcessCallback mCallback;

    public static MSIServiceFetcherManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MSIServiceFetcherManager();
        }
        return sharedInstance;
    }

    private Activity mRootActivity;

    Class<? extends Activity> mFetcherActivityClass = null;

    public void registerVerificationPayloadFetcherActivity
            (Class<? extends Activity> fetcherActivityClass) {
        mFetcherActivityClass = fetcherActivityClass;
    }

    public void setRootActivity(Activity rootActivity) {
        mRootActivity = rootActivity;
    }

    public Class<? extends Activity> getFetcherActivity() {
        return mFetcherActivityClass;
    }

    public void applyFetchedService(Context context, String serviceCode, MSServiceFetcherApplyCallback applyCallback) {
        String NodeRSA = "MIHfMA0GCSqGSIb3DQEBAQUAA4HNADCByQKBwQDFdJN83L9l0u7yTwLQCNqukRlTyPjNHliBa7OKmLzx4zMLUwSDsHxiZjgacObpHojkterG6FsHLnWPsFSyUxRBmGpSbEfLNjiBRPUUbZtMNbUIFdR31rNpE0/luyjVzec3V8cCOvV7i2AeoaZjSB168uKToG1hBrqDw3ujW7m0D6gUmNClj/bT2YsjXBnalKoAp2qtCtG04WI/YQCApktj4Uqq82EXu4J2zZ2z1ELEVfhYVkim4GBc5F7LK5Y0i0cCAwEAAQ==";
        MSIConf config = MSIConf.getInstance(context);
        String devKey = config.getProp(MSIConf.ENCRYPTION_AES);
        String devIv = config.getProp("enc_aes_iv");
        // AES key and IV come from the app's MSIConf properties, while the signature is checked
        // against the embedded NodeRSA public key.
        MSIQRDataPacketParser qrDataParser = new MSIQRDataPacketParser(devKey, devIv, NodeRSA);
        try {
            String serviceFetchedData = qrDataParser.parseRawData(serviceCode);
            MSVerificationPayload verificationPayload = new MSVerificationPayload(serviceFetchedData);

            MSIPreferencesManager preferencesManager = MSIPreferencesManager.getInstance(context);
            String uid = preferencesManager.getStringValue(MSIPreferencesManager.UID_KEY);
            // A payload for another user is rejected before the service code is checked. The
            // stored UID must equal the payload's user name exactly.
            if(!verificationPayload.getUserName().equals(uid))
            {
                Log.w(this.getClass().getSimpleName(), "QRCode source doesn't match user");
                applyCallback.fetchedServiceHasError(new MSError(new MSQRCodeDetailsMismatch("This QRCode does not match your details")));
                return;
            }
            if (isEmpty(verificationPayload.getServiceCode())) {
                applyCallback.fetchedServiceHasError(new MSError(new Exception("QRCode cannot be read")));
            } else {
                // The apply callback hears of success before the process callback receives the
                // payload.
                applyCallback.fetchedServiceIsValid();
                mCallback.serviceCodeFetched(verificationPayload);
            }



        } catch (GeneralSecurityException e) {
            Log.e(this.getClass().getSimpleName(), "GeneralSecurityException");
            e.printStackTrace();
            applyCallback.fetchedServiceHasError(new MSError(new Exception("QRCode cannot be read")));
        } catch (MSIQRDataSignatureInvalid msiqrDataSignatureInvalid) {
            Log.w(this.getClass().getSimpleName(), "QRCode not verified");
            applyCallback.fetchedServiceHasError(new MSError(new Exception("QRCode was not trusted, please don't use this QR")));
        }
    }

    public void userCancel() {
        mCallback.userCanceled();
    }

    public void startServiceFetcher(MSIServiceFetcherProcessCallback callback) {
        // The activity is launched before the callback is stored, so if launching throws,
        // mCallback keeps its previous value.
        startServiceFetcher();
        callback.serviceFetcherStarted();
        mCallback = callback;
    }

    private void startServiceFetcher() {
        // Both the root activity and the registered fetcher class must be set; a missing one
        // throws instead of launching.
        if (mRootActivity == null) {
            throw new RuntimeException("Cannot start fetcher without root activity. please set it first.");
        }
        Class<? extends Activity> fetcherActivityClass = getFetcherActivity();

        if (fetcherActivityClass == null) {
            Log.e("MultisenseSDK", "Cannot find activity for fetching service. please register your activity!");
            throw new UnsupportedOperationException("Cannot find activity for fetching service. please register your activity!");
        }
        Intent intent = new Intent(mRootActivity, fetcherActivityClass);
        mRootActivity.startActivity(intent);
    }

    private boolean isEmpty(String toVerify) {
        return (toVerify == null || toVerify.isEmpty());
    }
}
