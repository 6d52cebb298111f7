package com.telsalor.multisensesdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class MSFaceTestResult extends MSTestResult
{
    boolean mIsValid;
    List<Bitmap> images;
    Bitmap original;
    boolean mAutoDelete;

    /**
     * autoDelete defaults to true, so close clears this result.
     */
    MSFaceTestResult(List<Bitmap> images, Bitmap original) {
        this(images, original, true);
    }

    /**
     * Constructor for an image recognition test result.
     * @param croppedImages The captured images for recognition.
     * @param original The original image.
     */
    MSFaceTestResult(List<Bitmap> croppedImages, Bitmap original, boolean autoDelete) {
        // Copies the list, so the tester clearing its own list afterwards does not empty this
        // result.
        images = new ArrayList<>(croppedImages);
        this.original = original;
        mIsValid = true;
        mAutoDelete = autoDelete;
    }

    /**
     * Invalidate the set and delete all the images.
     */
    void close() {
        // With autoDelete false, close leaves images, original and validity as they were.
        if (mAutoDelete) {
            images.clear();
            original = null;
            mIsValid = false;
        }
    }

    /**
     * @return True if the images set is open.
     */
    boolean isValid() {
        return mIsValid;
    }

    public Bitmap getFaceImage() {
        return original;
    }
}
