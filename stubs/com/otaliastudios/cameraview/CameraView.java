/* Stand-in for otaliastudios' CameraView (a camera device). There is no camera here: capturePicture() takes a
   picture only while started (between start() and stop(), and not after destroy()); the picture is
   the bytes of the JPEG file named by the system property "cameraview.picture", or, when that is
   unset or unreadable, a plain grey 640x480 JPEG. Listeners get it asynchronously on the main
   thread. */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private static final String PICTURE_PROPERTY = "cameraview.picture";

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Facing facing = Facing.BACK;
    private boolean started, destroyed;

    public CameraView(Context context) {
        super(context);
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    /** Adds a listener. */
    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!destroyed) started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        stop();
        destroyed = true;
        listeners.clear();
    }

    /** Takes a picture, which every listener then gets; does nothing while the camera is stopped. */
    public void capturePicture() {
        if (!started) return;
        final byte[] jpeg = picture();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener l : new ArrayList<>(listeners)) l.onPictureTaken(jpeg);
            }
        });
    }

    private static byte[] picture() {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path != null) {
            try {
                return Files.readAllBytes(Paths.get(path));
            } catch (IOException | RuntimeException e) {
                // fall back to the grey frame
            }
        }
        Bitmap grey = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        grey.compress(Bitmap.CompressFormat.JPEG, 90, out);
        grey.recycle();
        return out.toByteArray();
    }
}
