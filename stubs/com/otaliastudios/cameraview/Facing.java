/* Stand-in for otaliastudios CameraView's Facing: which camera a CameraView uses. */
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
