/*
 * Converts face test results to and from React maps of image file paths. fromObj saves the
 * original bitmap and each cropped bitmap to a "jpg" file and records the paths under "original"
 * and "images", tagging the map with this class's full name under "__mapper__". parseJSON reverses
 * that, reading each path back into a bitmap and building a result that deletes its images on
 * close.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MSFaceTestResultMapper {
    static MSFaceTestResult parseJSON(ReadableMap obj) throws FileNotFoundException {
        String originalImagePath = obj.getString("original");

        ReadableArray cropPathsArray = obj.getArray("images");

        List<Bitmap> images = new ArrayList<>();

        // A path with no readable file ends the parse with FileNotFoundException before any result
        // is built.
        Bitmap originalImage = ReactUtils.readBitmap(originalImagePath);

        for(int i = 0; i < cropPathsArray.size(); i++) {
            Bitmap image = ReactUtils.readBitmap(cropPathsArray.getString(i));
            images.add(image);
        }

        // The crops keep the order of the "images" array.
        return new MSFaceTestResult(images, originalImage, true);
    }

    static ReadableMap fromObj(Context context, MSFaceTestResult result) throws IOException {
        // Each bitmap gets its own file from ReactUtils.saveToFile; any write failure propagates
        // as IOException.
        String originalPath = ReactUtils.saveToFile(context, result.original, "jpg");

        WritableArray images = Arguments.createArray();
        for(Bitmap image : result.images) {
            String imagePath = ReactUtils.saveToFile(context, image, "jpg");
            images.pushString(imagePath);
        }

        WritableMap objMap = Arguments.createMap();
        // The keys written here must match those parseJSON reads.
        objMap.putString("__mapper__", MSFaceTestResultMapper.class.getName());
        objMap.putString("original", originalPath);
        objMap.putArray("images", images);
        return objMap;

    }
}
