/*
 * Callbacks made after a photo is taken and after the face has been extracted.
 */
package com.telsalor.multisensesdk;

import android.graphics.Bitmap;

interface MSICameraEventsListener
{
    void onImageProcessed(Bitmap originalBitmap, Bitmap faceBitmap);

    void onImageCaptured();
}
