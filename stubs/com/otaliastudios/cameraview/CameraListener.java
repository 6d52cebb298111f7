/* Stand-in for otaliastudios CameraView's CameraListener: told of each picture taken. */
package com.otaliastudios.cameraview;

public interface CameraListener {
    void onPictureTaken(byte[] jpeg);
}
