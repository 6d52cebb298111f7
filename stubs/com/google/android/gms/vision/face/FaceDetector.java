/* Stand-in for Play Services Vision's FaceDetector, a plain detector that is always operational:
   it finds one face at the bounding box of the pixels whose colour differs from the picture's
   top-left pixel, and none in a uniform picture. The builder's options (tracking, landmark
   and classification types, prominent face only) are accepted and don't change that. */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    private FaceDetector() { }

    public boolean isOperational() {
        return true;
    }

    public SparseArray<Face> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int corner = pixels[0], minX = w, minY = h, maxX = -1, maxY = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] == corner) continue;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }
        SparseArray<Face> faces = new SparseArray<>();
        if (maxX >= 0) faces.put(0, new Face(minX, minY, maxX - minX + 1, maxY - minY + 1));
        return faces;
    }

    /** Frees the detector's resources; this one holds none. */
    public void release() { }

    public static class Builder {
        public Builder(Context context) { }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) { return this; }

        public Builder setTrackingEnabled(boolean trackingEnabled) { return this; }

        public Builder setLandmarkType(int landmarkType) { return this; }

        public Builder setClassificationType(int classificationType) { return this; }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
