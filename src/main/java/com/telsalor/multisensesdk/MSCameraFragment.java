package com.telsalor.multisensesdk;

import android.app.Fragment;
import android.hardware.camera2.CameraDevice;
import android.os.Bundle;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.Facing;

/**
 * This Fragment is our camera, it should be embedded into a view container like MSCameraView.
 * Call MSCameraFragment.takePicture to take photo from the preview
 */
@SuppressWarnings("deprecation")
public class MSCameraFragment extends Fragment {

    /**
     * Container holding the CameraView
     */
    protected FrameLayout                   mPreviewContainer;
    /**
     * Created in onCreateView; activate, freeze, takePicture and the lifecycle callbacks all
     * assume the view already exists.
     */
    protected CameraView mCamera;
    protected MSICameraHelper         mHelper;

    /**
     * Camera2 object, currently not using it
     */
    private CameraDevice          mCamera2;


    private boolean               mWaitingForCamera = false;
    private Size                  mSelectedSize;
    private MSICameraHelper.PictureCallback   mCallback;
    private int                   mJPEGOrientation;
    protected boolean              isCameraFacingFront;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Create our camera view - CameraView
         */
        mCamera = new CameraView(getActivity());
        // Missing arguments or a missing "CAMERA_FACING_FRONT" key select the front camera; only
        // an explicit false selects the back one.
        isCameraFacingFront = (getArguments() == null || getArguments().getBoolean(MSIConsts.CAMERA_FACING_FRONT, true));
        mCamera.setFacing(isCameraFacingFront ? Facing.FRONT : Facing.BACK);
        mCamera.addCameraListener(new CameraListener(){
            @Override
            public void onPictureTaken(byte[] jpeg) {
                // Pictures arriving before any takePicture call are dropped; the second argument
                // is always null from this path.
                if(mCallback != null)
                    mCallback.onPictureTaken(jpeg, null);
            }
        });

        /**
         * Since we aren't really embedded to a view container, create a container anyway
         */
        mPreviewContainer = new FrameLayout(getActivity());
        // The container wraps its content and is centred within its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mPreviewContainer.setLayoutParams(params);

        /**
         * Add our CameraView to the container
         */
        mPreviewContainer.addView(mCamera);

        /**
         * Return our Container
         */
        return mPreviewContainer;
    }

    /**
     * Activate the camera preview
     */
    public void activate() {
        mCamera.start();
    }

    /**
     * Deactivate the camera preview
     */
    public void freeze() {
        mCamera.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview runs only between onResume and onPause, following the host lifecycle;
        // activate and freeze drive the same start and stop.
        mCamera.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCamera.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /**
         * Release the CameraView
         */
        mCamera.destroy();
    }

    /**
     * Take a picture
     * @param callback PictureCallback
     */
    void takePicture(MSICameraHelper.PictureCallback callback)
    {
        // Each call replaces the stored callback, so only the most recent caller receives the next
        // picture.
        mCallback = callback;
        mCamera.capturePicture();
    }
}
