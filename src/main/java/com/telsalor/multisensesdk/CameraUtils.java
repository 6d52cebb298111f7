package com.telsalor.multisensesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes camera JPEGs into bitmaps no larger than a given size.
 */
class CameraUtils {

    interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Decodes with the caller's options, scaled down (keeping the aspect ratio) to fit within
     * maxWidth x maxHeight, and hands the bitmap to the callback; null if the bytes don't decode.
     */
    static void decodeBitmap(byte[] jpeg, int maxWidth, int maxHeight, BitmapFactory.Options options,
                             BitmapCallback callback) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);

        if (bitmap != null && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        callback.onBitmapReady(bitmap);
    }
}
