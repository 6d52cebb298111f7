/*
 * Turns a camera JPEG into a face crop for a listener. The shared picture callback decodes the
 * JPEG to at most 1024x1024, calls onImageCaptured, then starts a background task. That task
 * locates exactly one face, using the Play services detector or the built-in android.media
 * detector when the former is not operational, pads the face box and crops it from a greyscale
 * copy. onImageProcessed receives the original bitmap and the crop, or null when no single face
 * fits. getPictureCallback must be called to set the listener before any picture is taken. The
 * detector is created lazily and released by finished().
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;

class MSICameraHelper
{
    private static final String TAG = "MSICameraHelper";
    private static MSICameraHelper mInstance = null;
    private final Context mContext;
    /**
     * Null until the first picture is processed and again after finished();
     * ProcessPictureTask.onPreExecute recreates it when it is null.
     */
    private com.google.android.gms.vision.face.FaceDetector mFaceDetector;

    /**
     * Two slots let the built-in detector tell exactly one face apart from more than one.
     */
    private static final int MAX_FACES = 2;

    public static final int MAX_IMAGE_WIDTH = 1024;
    public static final int MAX_IMAGE_HEIGHT = 1024;

    private PictureCallback mPictureCallback = new PictureCallback();
    private MSICameraEventsListener mEventsListener;

    /**
     * Not synchronized, and only the Context from the first call is kept; later contexts are
     * ignored.
     */
    public static MSICameraHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MSICameraHelper(context);
        }

        return mInstance;
    }

    protected MSICameraHelper(Context aContext) {
        mContext = aContext;
    }

    private void initFaceDetector(){
        // Create detector
        mFaceDetector = new com.google.android.gms.vision.face.FaceDetector.Builder(mContext)
                .setTrackingEnabled(false)
                .setLandmarkType(0)
                .setClassificationType(0)
                .setProminentFaceOnly(true)
                .build();
    }

    class PictureCallback implements android.hardware.Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] jpeg, android.hardware.Camera camera) {
            // Allocate image in memory before processing it
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 is the only bitmap config that android.media.FaceDetector.findFaces accepts,
            // and the fallback detector is used on this bitmap.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            CameraUtils.decodeBitmap(jpeg, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT, options,
                new CameraUtils.BitmapCallback() {
                    @Override
                    public void onBitmapReady(final Bitmap bitmap) {

                        // The capture event fires before face processing starts, on whichever
                        // thread runs onBitmapReady.
                        mEventsListener.onImageCaptured();
                        new ProcessPictureTask().execute(bitmap);

                    }
                }
            );
        }
    }

    /**
     * Returns the same callback object every time; only the listener changes, so the last listener
     * set receives the events for every later picture.
     */
    public PictureCallback getPictureCallback(final MSICameraEventsListener aEventsListener) {
        mEventsListener=aEventsListener;
        return mPictureCallback;
    }

    private class ProcessPictureTask extends AsyncTask<Bitmap, Void, BitmapDual> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the detector exists before
            // getFaceRectangleFromBitmap uses it.
            if ( mFaceDetector == null )
            {
                initFaceDetector();
            }
            Log.v(TAG, "Process - on pre execute");
            super.onPreExecute();
        }

        @Override
        protected BitmapDual doInBackground(final Bitmap... params) {
            Bitmap greyscaleBitmap = MSIUtils.greyscaleBitmap(params[0]);
            MSILogger.v(TAG, "doInBackground - after greyscales");
            RectF faceBound =  getFaceRectangleFromBitmap(params[0]);
            // The box is checked against the greyscale copy's size, and a box that is null or
            // extends past any edge yields a result with no crop. Left and right from the Play
            // services path are not clamped, so a face near the left edge can fail here.
            if (faceBound == null || (faceBound.left < 0) || (faceBound.top < 0) ||
                    (faceBound.left + faceBound.width() > greyscaleBitmap.getWidth()) ||
                    (faceBound.top + faceBound.height() > greyscaleBitmap.getHeight()) ) {

                MSILogger.d(TAG, "Cannot find face in rect");
                if (faceBound != null) {
                    Log.d(TAG, "Rect - " + faceBound.toShortString());
                } else {
                    Log.d(TAG, "Rect is null");
                }
                // No usable face: only the original bitmap is returned
                MSILogger.v(TAG, "doInBackground - return false");
                return new BitmapDual(params[0], null);
            }

            // Adds 20 px on every side, clamped to the original's bounds: for width 1000 and a box
            // from 10 to 990, left becomes max(0, -10) = 0 and right becomes min(999, 1010) = 999.
            faceBound.left = Math.max(0, faceBound.left - 20.0f);
            faceBound.top = Math.max(0, faceBound.top - 20.0f);
            faceBound.right = Math.min(params[0].getWidth() -1, faceBound.right + 20.0f);
            faceBound.bottom =Math.min(params[0].getHeight()-1, faceBound.bottom + 20.0f);
            MSILogger.v(TAG, "doInBackground - return true");
            // The float bounds are cast to int, which truncates them, and the crop is taken from
            // the greyscale copy, not the original.
            return new BitmapDual(params[0], Bitmap.createBitmap(greyscaleBitmap,
                    (int)faceBound.left, (int)faceBound.top,
                    (int)faceBound.width(), (int)faceBound.height()));
        }

        @Override
        protected void onPostExecute(BitmapDual bitmapDual) {
            super.onPostExecute(bitmapDual);
            // A null crop means face detection failed; the original is passed on in both cases.
            MSILogger.d(TAG, bitmapDual.mProcessed != null ? "Face Detection Succeeded" : "Face Detection Failed");
            mEventsListener.onImageProcessed(bitmapDual.mOriginal, bitmapDual.mProcessed);
        }
    }

    private RectF getFaceRectangleFromBitmap(Bitmap bitmap)
    {
        MSILogger.v(TAG, "getFaceRectangleFromBitmap");
        if (!mFaceDetector.isOperational())
        {
            Log.v("FaceDetector", "Not yet operational!! using old method");
            return getFaceRectangleFromBitmapBuiltinDetector(bitmap);
        }
        MSILogger.v(TAG, "getFaceRectangleFromBitmap - going to detect");
        Frame frame = new Frame.Builder().setBitmap(bitmap).build();
        SparseArray<Face> faces = mFaceDetector.detect(frame);
        MSILogger.v("FaceDetector", "Faces: " + faces.size());
        // Any count other than one, including zero, returns null. For a face at (100, 200) that is
        // 150 wide and 200 high, the box is left 100, right 250, top max(0, 200 - 50) = 150,
        // bottom 150 + 300 = 450 unless the bitmap is shorter.
        if (faces.size() == 1) {
            Face face = faces.valueAt(0);
            RectF result = new RectF();
            result.left = face.getPosition().x;
            result.right = result.left + face.getWidth();
            // The top is raised by a quarter of the face's height, and the box is made 1.5 times
            // that height tall, clamped to the bitmap height.
            result.top = (float) Math.max(0,face.getPosition().y - face.getHeight() * 0.25);
            result.bottom = (float) Math.min(bitmap.getHeight(),result.top + face.getHeight() * 1.5);

            return result;
        } else {
            return null;
        }
    }

    private RectF getFaceRectangleFromBitmapBuiltinDetector(Bitmap bitmap)
    {
        FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        faceDetector.findFaces(bitmap, faces);
        // Accepted only when exactly one face is found. With midpoint (500, 400) and eye distance
        // 100, the box is 380 to 620 across and 200 to 650 down, each clamped to the bitmap.
        if ( ( faces[0] != null ) && ( faces[1] == null ) )
        {
            PointF faceMidPoint = new PointF();
            faces[0].getMidPoint(faceMidPoint);
            Log.d(TAG,"\t Eyes distance ["+faces[0].eyesDistance()+"] - Face midpoint ["+faceMidPoint+"]");
            RectF faceBoundingBox = new RectF();
            faceBoundingBox.left = Math.max(faceMidPoint.x - faces[0].eyesDistance()*1.2f,0);
            faceBoundingBox.right = Math.min(faceMidPoint.x + faces[0].eyesDistance()*1.2f,bitmap.getWidth());
            faceBoundingBox.top = Math.max(faceMidPoint.y - faces[0].eyesDistance()*2.0f,0);
            faceBoundingBox.bottom = Math.min(faceMidPoint.y + faces[0].eyesDistance()*2.5f,bitmap.getHeight());
            return faceBoundingBox;
        }
        else
        {
            return null;
        }
    }

    /**
     * Carries the original bitmap with the greyscale face crop, which is null when no usable face
     * was found.
     */
    private class BitmapDual
    {
        private Bitmap mOriginal;
        private Bitmap mProcessed;
        BitmapDual(Bitmap aOriginal, Bitmap aProcessed)
        {
            mOriginal=aOriginal;
            mProcessed=aProcessed;
        }
    }

    /**
     * After this call the next processed picture builds a new detector in onPreExecute.
     */
    public void finished() {
        mFaceDetector.release();
        mFaceDetector = null;
    }

    public class NoCameraException extends Exception
    {

    }
}
