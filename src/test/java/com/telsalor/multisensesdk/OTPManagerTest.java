/*
 * Checks that MSOTPManager.generateQRCode writes a JPEG whose QR code carries the OTP details,
 * encrypted with the configured AES key. The test installs a configuration with a 32-byte key
 * under enc_aes, stores a user id and calls the module through the React harness. It then reads
 * the image back from the path the promise resolved with and decodes the QR text with ZXing.
 * Finally it splits the base64 packet into an IV and ciphertext, decrypts it and checks the JSON
 * fields.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.common.io.BaseEncoding;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scottyab.aescrypt.AESCrypt;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OTPManagerTest {
    @Test
    public void qrCodeHoldsTheEncryptedPayload() throws Exception {
        // Reset must come before installConf, because the reset also nulls MSIConf's instance and
        // would drop the configuration just installed.
        TestSetup.resetSingletons();
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) 7);
        Properties conf = new Properties();
        conf.setProperty("enc_aes", BaseEncoding.base64().encode(key));
        TestSetup.installConf(conf);
        ReactHarness host = new ReactHarness();
        // The stored user id is what the payload's U field is expected to carry.
        MSIPreferencesManager.getInstance(host.context).setStringValue(MSIPreferencesManager.UID_KEY, "user-1");

        WritableMap otp = Arguments.createMap();
        otp.putString("otp", "123456");
        // Expiry is 45 seconds ahead of an original 60-second life, so 60 - 45 = 15 seconds count
        // as elapsed; T is therefore expected to be 15, or 16 if a second ticks over during the
        // call.
        otp.putDouble("expiresDate", System.currentTimeMillis() + 45_000);
        otp.putInt("originalExpiresSeconds", 60);
        otp.putString("selectionCode", "42");
        ReactHarness.TestPromise qr = new ReactHarness.TestPromise();
        ((MSOTPManager) host.module("MSOTPManager")).generateQRCode(otp, 300, 300, "9876", qr);

        // The promise resolves with the path of the written image, and settle() waits for it.
        byte[] jpeg = Files.readAllBytes(Paths.get((String) qr.settle().value));
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        byte[] packet = BaseEncoding.base64().decode(text);
        // The first 16 bytes of the decoded packet are the IV and the rest is the ciphertext.
        byte[] iv = Arrays.copyOf(packet, 16);
        byte[] plain = AESCrypt.decrypt(new SecretKeySpec(key, "AES"), iv, Arrays.copyOfRange(packet, 16, packet.length));
        JSONObject payload = new JSONObject(new String(plain, "UTF-8"));
        assertEquals("user-1", payload.getString("U"));
        assertEquals("123456", payload.getString("O"));
        assertEquals("9876", payload.getString("P"));
        assertEquals("42", payload.getString("S"));
        int elapsed = Integer.parseInt(payload.getString("T"));
        assertTrue("T=" + elapsed, elapsed >= 15 && elapsed <= 16);
    }
}
