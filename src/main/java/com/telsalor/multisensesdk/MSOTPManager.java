/*
 * Exposes QR code generation to JavaScript as the native module MSOTPManager. The OTP map becomes
 * MSOTPData and is encoded as a QR bitmap, ReactUtils writes the bitmap to a jpg file, and the
 * promise resolves with that file's path.
 */
package com.telsalor.multisensesdk;

import android.graphics.Bitmap;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class MSOTPManager extends ReactContextBaseJavaModule {

    public MSOTPManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MSOTPManager";
    }

    @ReactMethod
    public void generateQRCode(ReadableMap OTPData, int width, int height, String PIN, Promise promise) {
        MSOTPData data = MSOTPDataMapper.parseJSON(OTPData);
        try {
            Bitmap qrcode = data.generateQRCode(getReactApplicationContext(), width, height, PIN);
            String filePath = ReactUtils.saveToFile(getReactApplicationContext(), qrcode, "jpg");
            promise.resolve(filePath);
        } catch (GeneralSecurityException e) {
            promise.reject("qr_generate_failed", "Cannot access data for generating QR");
        } catch (IOException e) {
            promise.reject("qr_generate_failed", "Cannot save qr image");
        }

    }
}
