/*
 * Singleton that runs the verification-payload flow. It launches a registered fetcher activity,
 * decodes and checks what that activity returns, and either launches a verifier activity or
 * reports the payload directly. The root activity and activity classes must be set before
 * startPayloadFetcher. The fetcher later calls applyFetchedPayload, and the verifier ends the flow
 * through userVerifiedPayload, userRefutedPayload or userCancel. mFetchedType, mShouldVerify,
 * mFetchedPayload and mStarterCallback carry state between these calls.
 */
package com.telsalor.multisensesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.util.HashMap;

class MSIVerificationPayloadManager {

    /**
     * Created lazily on the first call to sharedInstance.
     */
    private static MSIVerificationPayloadManager sharedInstance = null;

    /**
     * Keyed by type. Registering a type again replaces the earlier activity class.
     */
    private HashMap<MSVerificationPayloadVerifierType, Class<? extends Activity>> mVerifierActivities = new HashMap<MSVerificationPayloadVerifierType, Class<? extends Activity>>();
    private HashMap<MSVerificationPayloadFetcherType, Class<? extends Activity>> mFetcherActivities = new HashMap<MSVerificationPayloadFetcherType, Class<? extends Activity>>();
    private Activity mRootActivity;
    private MSVerificationPayloadFetcherType mFetchedType;
    private MSVerificationPayload mFetchedPayload;
    private boolean mShouldVerify;
    /**
     * Receives the final outcome. Within this class it is assigned only by the MSServiceDetails
     * overload of startPayloadFetcher.
     */
    MSIPayloadVerificationCallback mStarterCallback = null;

    public static MSIVerificationPayloadManager sharedInstance(){
        if (sharedInstance == null) {
            sharedInstance = new MSIVerificationPayloadManager();
        }
        return sharedInstance;
    }

    public void registerVerificationPayloadVerifierActivity(Class<? extends Activity> activity, MSVerificationPayloadVerifierType type) {
        mVerifierActivities.put(type, activity);
    }

    public void registerVerificationPayloadFetcherActivity(Class<? extends Activity> activity, MSVerificationPayloadFetcherType type) {
        mFetcherActivities.put(type, activity);
    }

    public Class<? extends Activity> getFetcherActivity(MSVerificationPayloadFetcherType type) {
        return mFetcherActivities.get(type);
    }

    public Class<? extends Activity> getVerifierActivity(MSVerificationPayloadVerifierType type) {
        return mVerifierActivities.get(type);
    }

    /**
     * Starts the fetcher with verification enabled and notifies payloadFetcherStarted. It then
     * keeps the callback for the later results.
     */
    public void startPayloadFetcher(MSServiceDetails serviceDetails, MSIPayloadVerificationCallback callback) {
        MSVerificationPayloadFetcherType fetcherType = parseFetcherType(serviceDetails.getClientHandlerType());
        startPayloadFetcher(fetcherType);
        callback.payloadFetcherStarted();
        mStarterCallback = callback;
    }

    public void startPayloadFetcher(MSVerificationPayloadFetcherType type) {
        startPayloadFetcher(type, true);
    }


    public void startPayloadFetcher(MSVerificationPayloadFetcherType type, boolean shouldVerify) {

        // Fails fast because an Intent needs a context to launch the fetcher.
        if (mRootActivity == null) {
            throw new RuntimeException("root activity must be set before calling startPayloadFetcher");
        }
        // Records the type and flag so that applyFetchedPayload and its later steps know how to
        // continue.
        mFetchedType = type;
        mShouldVerify = shouldVerify;
        Class<? extends Activity> fetcherActivityClass = getFetcherActivity(type);
        Intent startFetcherIntent = new Intent(mRootActivity, fetcherActivityClass);
        mRootActivity.startActivity(startFetcherIntent);
    }

    public void setRootActivity(Activity rootActivity) {
        this.mRootActivity = rootActivity;
    }

    private MSVerificationPayloadFetcherType parseFetcherType(String clientHandlerType) {
        // Exact, case-sensitive matching. "QrReader" maps to QRCODE, "Normal" maps to NONE, and
        // anything else maps to UNKNOWN.
        if (clientHandlerType.equals("QrReader")) {
            return MSVerificationPayloadFetcherType.QRCODE;
        }
        if (clientHandlerType.equals("Normal")){
            return MSVerificationPayloadFetcherType.NONE;
        }
        return MSVerificationPayloadFetcherType.UNKNOWN;
    }

    public void applyFetchedPayload(Context context, Object payload, MSPayloadFetcherApplyCallback callback) {
        // Only QRCODE is handled. Other types return without calling the callback.
        switch (mFetchedType) {
            case QRCODE:
                String qrCode = (String) payload;
                try {
                    MSIConf config = MSIConf.getInstance(context);
                    // Reads the AES key and IV from configuration. The parser gets these plus a
                    // fixed string literal, and its result is the decoded packet text.
                    String secretKey = config.getProp(MSIConf.ENCRYPTION_AES);
                    String IV = config.getProp("enc_aes_iv");
                    MSIQRDataPacketParser parser = new MSIQRDataPacketParser(secretKey, IV, "MIHfMA0GCSqGSIb8OEMKAPGYG1GKXORSyALPjQIlwhDeEChJii4EbWscLki9L7pOwXs7HhcAVZWOsfHZmQuh17XrhEVyy07giPoDOyUF+g5q22USw9s6GgdXR7KY76NNfPXo2AzE1wm0iIbbKxDUC1Kch5fCm4oHDVB1VI/5bbUF18E78PBhiMJiyGLbA9PzqEM+QJZI5jjg8i5UhgTOhbspDriK69nBR+XmQBPmhEW9ZdztfhG9Z2D62vfvcDjP4fxCVelaa5WbUKIkifnsuqLj1czpzRlUh0SQMzXWIsCLMI==");
                    String packet = parser.parseRawData(qrCode);
                    mFetchedPayload = new MSVerificationPayload(packet);
                    String userSourcePhone = MSIPreferencesManager.getInstance(context).getStringValue(MSIPreferencesManager.UID_KEY);
                    // The QR source phone must equal the user's stored UID_KEY value. A mismatch
                    // is reported as MSQRCodeDetailsMismatch and processing stops.
                    if (!mFetchedPayload.getSourcePhoneNumber().equals(userSourcePhone)){
                        Log.w(getClass().getSimpleName(), "QRCode source doesn't match user");
                        callback.fetchedPayloadHasError(new MSError(new MSQRCodeDetailsMismatch("This QRCode does not match your details")));
                        return;
                    }

                    // The target user name, target phone number and service payload must each be
                    // non-null and non-empty.
                    if (isEmpty(mFetchedPayload.getTargetUserName()) || isEmpty(mFetchedPayload.getTargetPhoneNumber()) || isEmpty(mFetchedPayload.getServicePayload())){
                        callback.fetchedPayloadHasError(new MSError(new Exception("QRCode cannot be read")));
                        return;
                    }
                } catch (GeneralSecurityException e) {
                    Log.e(getClass().getSimpleName(), "GeneralSecurityException");
                    e.printStackTrace();
                    callback.fetchedPayloadHasError(new MSError(new Exception("QRCode cannot be read")));
                    return;
                } catch (MSIQRDataSignatureInvalid msiqrDataSignatureInvalid) {
                    Log.w(getClass().getSimpleName(), "QRCode not verified");
                    callback.fetchedPayloadHasError(new MSError(new Exception("QRCode was not trusted, please don't use this QR")));
                    return;
                }
                // Validity is reported first. Then either the verifier is launched or the payload
                // goes straight to the starter callback.
                callback.fetchedPayloadIsValid();

                if (mShouldVerify) {
                    tryToVerify(mFetchedPayload);
                } else {
                    mStarterCallback.payloadFetched(mFetchedPayload);
                }
                break;
        }
    }

    private boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Launches the TRANSFER_CONFIRM verifier with the payload under the extra key
     * "INTENT_EXTRA_PAYLOAD".
     */
    void tryToVerify(MSVerificationPayload payload) {
        if (mRootActivity == null) {
            throw new RuntimeException("root activity must be set before calling tryToVerify");
        }
        Class<? extends Activity> verifyActivityClass = getVerifierActivity(MSVerificationPayloadVerifierType.TRANSFER_CONFIRM);
        Intent startVerifyIntent = new Intent(mRootActivity, verifyActivityClass);
        startVerifyIntent.putExtra("INTENT_EXTRA_PAYLOAD", payload);
        mRootActivity.startActivity(startVerifyIntent);
    }

    /**
     * Cancelling and refuting report the same payloadRefuted outcome.
     */
    void userCancel() {
        mStarterCallback.payloadRefuted();
    }

    void userRefutedPayload() {
        mStarterCallback.payloadRefuted();
    }

    /**
     * Delivers the payload stored by applyFetchedPayload.
     */
    void userVerifiedPayload() {
        mStarterCallback.payloadFetched(mFetchedPayload);
    }
}
