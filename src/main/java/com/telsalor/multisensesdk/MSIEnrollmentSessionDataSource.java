/*
 * Drives an enrollment session over a fixed list of flow items. A cursor that starts before the
 * first item is moved by getNextTest and getPreviousTest. applyTestResult turns each captured
 * result into a request body, picks the endpoint and content type by result class, and sends it
 * with the context saved by startSession, so startSession must run before any result is applied.
 * The request's outcome maps to callback success or retry. Only geolocation steps can be skipped,
 * the session counts as finished once the cursor reaches the last item, and it never reports
 * failure or completion data.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class MSIEnrollmentSessionDataSource implements MSISessionDataSource {
    private static final String TAG = MSIEnrollmentSessionDataSource.class.getSimpleName();
    private static final String IMAGE_ID_PREFIX = "Image#";

    private ArrayList<MSIBiometricFlowItem> steps = null;
    /**
     * Cursor into steps; -1 means no item has been fetched yet, so the first getNextTest returns
     * index 0.
     */
    private int mCurrentStep = -1;
    private Context mContext = null;
    private boolean mIsSkippable = false;

    //region MSISessionDataSource implementation
    @Override
    public void startSession(Context context, MSIStartSessionCallback callback) {
        mContext = context;
        callback.onSuccess();
    }

    @Override
    public MSIBiometricFlowItem getNextTest() {
        // Advances before reading, so callers should check hasMoreTest first; stepping past the
        // last item makes steps.get throw IndexOutOfBoundsException.
        mCurrentStep++;
        return steps.get(mCurrentStep);
    }

    @Override
    public MSIBiometricFlowItem getPreviousTest() {
        // At the first item there is nothing earlier, so null is returned and the cursor stays at
        // 0.
        if (mCurrentStep == 0) {
            return null;
        }
        mCurrentStep--;
        return steps.get(mCurrentStep);
    }

    @Override
    public void applyTestResult(MSTestResult result, MSIBiometricFlowItem item,
                                final MSITestResultCallback callback) {
        // The cursor's item, not the passed item, supplies the voice question parameters below;
        // item.type alone drives the consistency checks.
        MSIBiometricFlowItem currentItem = steps.get(mCurrentStep);

        String endPoint = "";
        String contentType = "";
        String testName = "";
        Map<String, Object> content = new HashMap<String, Object>();

        // Every branch sends this name, derived from the passed item's type, alongside its own
        // fields.
        content.put("authenticatorName", MSIUtils.testNameFromType(item.type));

        if (result instanceof MSFaceTestResult) {
            // A face result is accepted for both face-only and face-plus-swipe steps; any other
            // step type throws before a request is built.
            if (item.type != MSBiometricTestType.FACE &&
                    item.type != MSBiometricTestType.FACEPLUSSWIPE) {
                throw new RuntimeException("inconsistent parameter");
            }

            MSFaceTestResult faceTestResult = (MSFaceTestResult) result;
            // Images are numbered from 1: three images become Image#1, Image#2 and Image#3.
            for (int index = 0; index < faceTestResult.images.size(); index++) {
                content.put(IMAGE_ID_PREFIX + (index + 1), faceTestResult.images.get(index));
            }

            contentType = "multipart/form-data";
            endPoint = "EnrollFace";
            testName = "Face";
        }
        else if (result instanceof MSPatternTestResult) {
            if (item.type != MSBiometricTestType.SWIPE &&
                    item.type != MSBiometricTestType.FACEPLUSSWIPE) {
                throw new RuntimeException("inconsistent parameter");
            }

            endPoint = "EnrollPatternLock";
            contentType = "application/x-www-form-urlencoded";
            content.put("Password", ((MSPatternTestResult) result).pattern);
            testName = "Swipe";
        }
        else if (result instanceof MSVoiceTestResult) {
            if (item.type != MSBiometricTestType.VOICE) {
                throw new RuntimeException("inconsistent parameter");
            }

            // The cast assumes the current step's data holds voice parameters; any other data
            // makes it throw ClassCastException.
            MSVoiceTestParameters testParams = (MSVoiceTestParameters) currentItem.data;

            content.put("VoiceData", ((MSVoiceTestResult) result).audioFile);
            content.put("QuestionId", String.valueOf(testParams.getQuestionId()));
            endPoint = "EnrollVoice";
            contentType = "multipart/form-data";
            testName ="Voice";
        }
        else if (result instanceof MSGeolocationTestResult) {
            if (item.type != MSBiometricTestType.GEOLOCATION) {
                throw new RuntimeException("inconsistent parameter");
            }
            testName = "Location";
            endPoint = "EnrollLocation";
            contentType = "application/json";

            MSGeolocationTestResult geoTestResult = (MSGeolocationTestResult) result;

            // Coordinates go in a nested map under Location, for example {Location: {Lat: 48.1,
            // Lng: 11.5}}.
            Map<String, Object> location = new HashMap<String, Object>();
            location.put("Lat", geoTestResult.getLocation().getLatitude());
            location.put("Lng", geoTestResult.getLocation().getLongitude());

            content.put("Location", location);
        }
        else if (result instanceof MSFingerTestResult) {
            if (item.type != MSBiometricTestType.FINGER) {
                throw new RuntimeException("inconsistent parameter");
            }

            MSFingerTestResult fingerResult = (MSFingerTestResult)result;
            testName = "Finger";
            endPoint = "ManageUserFingerEnrollment";
            contentType = "application/json";
            // Only the success flag is sent, as the string Enrolled or NotEnrolled.
            content.put("Status", fingerResult.isSuccess()? "Enrolled" : "NotEnrolled");
        }
        else {
            // Unknown result classes are reported as a skip, and no request is sent.
            callback.onSkip(new MSError(new RuntimeException("Step type is invalid!!")));
            return;
        }

        // Server failures map to onRetry so the same step can be tried again; the cursor is not
        // moved here in either case.
        MSIBaseHttpRequest registrationRequest = new MSIBaseHttpRequest(testName, endPoint, contentType, content, new MSIIRequestListener() {
            @Override
            public void onSuccess(String json) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(MSError error, String json) {
                callback.onRetry(error);
            }
        });

        registrationRequest.execute(mContext);
    }

    @Override
    public boolean hasMoreTest() {
        // With three steps the cursor runs 0 to 2; at 2 the test 2 < 2 is false, so no tests
        // remain.
        return (mCurrentStep < steps.size() - 1);
    }

    @Override
    public boolean canTestBeSkipped(MSIBiometricFlowItem test) {
        // Skipping needs both the constructor flag and a geolocation step.
        if (!mIsSkippable) return false;
        switch (test.type) {
            case GEOLOCATION:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void skipTest(MSIBiometricFlowItem test, MSTestManagerSkipResultCallback callback) {
        // Only the step type is checked here; mIsSkippable is consulted only by canTestBeSkipped.
        switch (test.type) {
            case GEOLOCATION:
                callback.onSuccess();
                return;
            default:
                callback.onFailure(new MSError(new Exception("Cannot skip this test")));
                return;
        }
    }


    @Override
    public Object getCompletionData() {
        return null;
    }

    @Override
    public MSError getFailureReason() {
        return null;
    }

    @Override
    public void sessionDidFinish(boolean success) {
    }

    @Override
    public boolean sessionHasFinished() {
        // True as soon as the last item has been fetched, even before its result is applied.
        return !hasMoreTest();
    }

    @Override
    public boolean sessionHasFailed() {
        return false;
    }

    @Override
    public Parcelable getSessionContext() {
        return null;
    }
    //endregion

    public MSIEnrollmentSessionDataSource(ArrayList<MSIBiometricFlowItem> items, boolean isSkippable) {
        // The list is kept by reference, so later changes to it by the caller change the session's
        // steps.
        steps = items;
        mIsSkippable = isSkippable;
    }
}
