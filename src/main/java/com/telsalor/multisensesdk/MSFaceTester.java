/*
 * Runs a face capture over a fixed number of pictures, set from PREF_NUM_OF_PICTURES_REQUIRED,
 * using either an MSCameraFragment or a legacy Camera. beginTest requests the first picture with a
 * callback from mHelper that has this object as listener; each onImageCaptured requests the next
 * until enough are taken, and each onImageProcessed counts one picture and keeps its crop if one
 * was found. When the processed count reaches the required count, the test succeeds if any crop
 * was found and fails otherwise, then the counters reset. isCapturing is true from beginTest until
 * that point.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class MSFaceTester implements MSFaceTesterI, MSICameraEventsListener {

    private final String TAG = "MSFaceTester";

    private Camera mCamera;
    private MSCameraFragment mCameraFragment;
    private MSICameraHelper mHelper;
    /**
     * Both captures and processed pictures are counted against this number.
     */
    private int mPicturesRequired;
    private Date mStartDate;
    /**
     * mPicturesTaken drives the capture chain; mPicturesProcessed decides when the test ends;
     * mPicturesSucceeded counts pictures that gave a crop.
     */
    private int mPicturesTaken = 0;
    private int mPicturesProcessed = 0;
    private int mPicturesSucceeded = 0;
    private ArrayList<Bitmap> mImages;
    /**
     * Holds the original of the most recent picture that gave a crop; resetAllData does not clear
     * it.
     */
    private Bitmap mOriginalImage;
    private boolean isCapturing = false;
    private MSFaceTesterCallback mCallback;

    /**
     * A null fragment makes every capture go through the legacy Camera.takePicture path.
     */
    public MSFaceTester(Camera camera, Context context) {
        this.mCamera = camera;
        this.mCameraFragment = null;
        mPicturesRequired = MSIConsts.PREF_NUM_OF_PICTURES_REQUIRED;
        mImages = new ArrayList<Bitmap>();
        mHelper = MSICameraHelper.getInstance(context);
    }

    public MSFaceTester(MSCameraFragment camera, Context context) {
        this.mCameraFragment = camera;
        this.mCamera = null;
        mPicturesRequired = MSIConsts.PREF_NUM_OF_PICTURES_REQUIRED;
        mImages = new ArrayList<Bitmap>();
        mHelper = MSICameraHelper.getInstance(context);
    }

    @Override
    public void beginTest(final MSTesterCallback callback) {
        // Adapts a generic MSTesterCallback by wrapping it in a face callback that forwards each
        // event unchanged.
        this.beginTest(new MSFaceTesterCallback() {
            @Override
            public void onSuccess(MSFaceTestResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(MSError error) {
                callback.onFailure(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void beginTest(MSFaceTesterCallback callback) {
        Log.v("Perf", "Start Face test");
        this.mCallback = callback;

        // The fragment, when present, is preferred over the legacy Camera.
        if(mCameraFragment != null) {
            mCameraFragment.takePicture(mHelper.getPictureCallback(this));
        } else {
            mCamera.takePicture(null, null, mHelper.getPictureCallback(this));
        }

        // The start time is taken after the first request and is used later to time the whole
        // test.
        mStartDate = new Date();
        //First picture was requested so set the capture flag to true
        isCapturing = true;
    }

    @Override
    public void endTest() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancelTest() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTestInProgress() {

        return isCapturing;
    }

    @Override
    public void onImageCaptured() {
        mPicturesTaken++;
        Log.d(TAG, "** onImageCaptured, mPicturesProcessed = " + mPicturesProcessed);
        Log.d(TAG, "** onImageCaptured, mPicturesRequired = " + mPicturesRequired);
        Log.d(TAG, "** onImageCaptured, mPicturesSucceeded = " + mPicturesSucceeded);
        Log.d(TAG, "** onImageCaptured, mPicturesTaken = " + mPicturesTaken);
        // With three pictures required, the first and second captures each request another picture
        // and the third freezes the preview instead.
        if(mPicturesTaken < mPicturesRequired) {
            if(mCameraFragment != null) {
                mCameraFragment.takePicture(mHelper.getPictureCallback(this));
            } else {
                mCamera.takePicture(null, null, mHelper.getPictureCallback(this));
            }
        } else if(mCameraFragment != null) {
            // Only the fragment preview is frozen; the legacy Camera is left as it is.
            mCameraFragment.freeze();
        }
    }

    @Override
    public void onImageProcessed(Bitmap original, Bitmap cropped) {
        Log.d(TAG, "** onImageProcessed, mPicturesProcessed = " + mPicturesProcessed);
        Log.d(TAG, "** onImageProcessed, mPicturesRequired = " + mPicturesRequired);
        Log.d(TAG, "** onImageProcessed, mPicturesSucceeded = " + mPicturesSucceeded);
        Log.d(TAG, "** onImageProcessed, mPicturesTaken = " + mPicturesTaken);
        mPicturesProcessed++;
        if(cropped != null){
            Log.d(TAG, "** onImageProcessed");
            mPicturesSucceeded++;
            mImages.add(cropped);
            mOriginalImage = original;
        } else{
            Log.d(TAG, "** onImageProcessed, imageFile = null");
        }
        // With three required and crops [x, null, y], succeeded is 2, so the test succeeds with
        // crops x and y and the third picture's original.
        if(mPicturesProcessed == mPicturesRequired) {
            if(mPicturesSucceeded > 0) {
                //Recognition was success, set the capture flag to false
                isCapturing = false;
                // A new timing task records the time since mStartDate and is attached to the
                // result.
                String timingTask = MSITimingHelper.sharedInstance().getNewTask();
                MSITimingHelper.sharedInstance().timeEvent("starttest",
                        MSBiometricTestType.FACE, timingTask, mStartDate);
                // The result constructor copies mImages into a new list, so clearing mImages in
                // resetAllData leaves the result's crops intact.
                MSFaceTestResult result = new MSFaceTestResult(mImages, mOriginalImage);
                result.timingTask = timingTask;
                Log.v("Perf", "Success");
                // The helper is told the test is finished before the caller's callback runs.
                mHelper.finished();
                mCallback.onSuccess(result);
            } else {
                //Recognition was unsuccessful, set the capture flag to false
                isCapturing = false;
                mImages.clear();
                Log.v("Perf", "Failure");
                mHelper.finished();
                mCallback.onFailure(new MSError(new MSFaceTesterFailed("Cannot find face in camera")));
            }
            // Counters reset after the callback, so the same tester can start a fresh test with
            // zero counts.
            resetAllData();
        }
    }

    private void resetAllData() {
        mPicturesProcessed = 0;
        mPicturesSucceeded = 0;
        mPicturesTaken = 0;
        mImages.clear();
    }
}
