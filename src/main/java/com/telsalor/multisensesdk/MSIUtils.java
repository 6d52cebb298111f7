/*
 * Static helpers for an Android SDK, covering media storage, bitmap processing, device identity,
 * test-name mapping and payload decryption. Saving a bitmap runs writeBitmapToFile, then
 * convertBitmapToJPGByteArray, then writeByteArrayToFile, which gets a uniquely named path from
 * getOutputMediaFile and generateRandomString. Loading runs getBitmapFromByteArray, which
 * downsamples the image and then rotates it through processBitmap. decrypt splits a packed string
 * and AES-decrypts it through decryptAES. It then checks an RSA signature with isSignatureValid,
 * and every base64 field passes through b64D. testTypeFromName and testNameFromType are inverse
 * mappings for the seven known server names.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import com.scottyab.aescrypt.AESCrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import javax.crypto.spec.SecretKeySpec;

class MSIUtils {
    /**
     * Type codes for getOutputMediaFile. They choose both the public directory and the file prefix
     * and extension.
     */
    public final static int MEDIA_TYPE_IMAGE = 1;
    public final static int MEDIA_TYPE_AUDIO = 2;

    /**
     * Relies only on the package manager's front-camera feature flag, so it needs no camera
     * permission or camera open.
     */
    public static boolean checkFrontCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
            // this device has a front camera so we're good
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create a File for saving an image or audio
     */
    public static File getOutputMediaFile(int type){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File dir;
        // Images go to Pictures/MultiSense and audio to Music/MultiSense under public external
        // storage.
        switch (type) {
            case MEDIA_TYPE_IMAGE:
                dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "MultiSense");
                break;
            case MEDIA_TYPE_AUDIO:
                dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MUSIC), "MultiSense");
                break;
            default:
                dir = null;
                break;
        }

        // Create the storage directory if it does not exist
        if (! dir.exists()){
            // A failed mkdirs returns null, so callers must null-check the result, as
            // writeByteArrayToFile does.
            if (! dir.mkdirs()){
                Log.d("MultiSense", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
        // The name is a second-resolution timestamp plus four random characters, so two files
        // created in the same second still differ, e.g. IMG_<yyyyMMdd_HHmmss>_K3Z9.jpg.
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            String imageName = dir.getPath() + File.separator + "IMG_"+ timeStamp + "_" + generateRandomString() + ".jpg";
            mediaFile = new File(imageName);

        } else {
            String audioName = dir.getPath() + File.separator + "REC_"+ timeStamp + "_" + generateRandomString() + ".3gp";
            mediaFile = new File(audioName);
        }

        return mediaFile;
    }

    /**
     * Util to load and resize a bitmap from a byte array
     * Handles resizing
     * @param data image bytes
     * @param orientation image orientation
     * @return bitmap
     */
    public static Bitmap getBitmapFromByteArray(byte[] data, int orientation, int width, int height) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory. This
        // lets the scale be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        // The smaller integer ratio keeps the result at least as large as the target on both axes.
        // For example, 4000x3000 to 1000x1000 gives min(4, 3) = 3. A target larger than the image
        // gives 0, which the decoder treats as 1, meaning full size.
        int scale = Math.min(realWidth / width, realHeight / height);

        Log.d("MSIUtils", "Scaling :" + scale +  " From " + realWidth + " " + realHeight + " To " + width + " " + height);
        //need to resize the bitmap, otherwise no memory
        final BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inMutable = false;
        // RGB_565 uses two bytes per pixel with no alpha, which is half of ARGB_8888. This further
        // limits memory use.
        options2.inPreferredConfig = Bitmap.Config.RGB_565;
        options2.inSampleSize = scale;

        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options2);
        Log.d("Rotation", "" + orientation);
        // Rotation runs after downsampling, so it works on the smaller bitmap.
        return MSIUtils.processBitmap(bm, orientation);
    }

    /**
     *  When taking a photo, the photo is often rotated so rotate it
     */
    public static Bitmap processBitmap(Bitmap source, int rotation) {
        Matrix matrix = new Matrix();
        // Rotation is in degrees about the origin. createBitmap translates the result back into
        // view and swaps width and height for 90 or 270. Passing true enables bilinear filtering.
        matrix.postRotate(rotation);

        // recreate the new Bitmap
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Draws the source through a zero-saturation colour matrix onto a new same-size RGB_565
     * bitmap. The identity matrix means no scaling or offset is applied.
     */
    public static Bitmap greyscaleBitmap(Bitmap color) {
        int w = color.getWidth(), h = color.getHeight();
        Bitmap bmpMono = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        Canvas c = new Canvas(bmpMono);
        Matrix m = new Matrix();
        Paint pG = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        pG.setColorFilter(f); c.drawBitmap(color, m, pG);

       return bmpMono;
    }

    /**
     * Returns null if the directory cannot be created or the write fails. Otherwise it returns the
     * new JPEG file.
     */
    public static File writeBitmapToFile(Bitmap bitmap) {
        byte[] byteArray = convertBitmapToJPGByteArray(bitmap);
        return writeByteArrayToFile(byteArray);
    }

    public static byte[] convertBitmapToJPGByteArray(Bitmap data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A JPEG quality of 75 out of 100 trades some detail for a smaller file.
        data.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        return baos.toByteArray();
    }

    private static File writeByteArrayToFile(byte[] data) {

        File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (pictureFile == null){
            return null;
        }

        // try-with-resources closes the stream on both success and IOException.
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            fos.write(data);
        } catch (IOException e) {
            return null;
        }
        return pictureFile;
    }

    public static void deleteFile(String filepath) {
        File file = new File(filepath);
        // The boolean result of delete is ignored, so a missing or undeletable file is passed over
        // silently.
        file.delete();
    }

    /**
     * A 36-character alphabet, so four characters give 36^4 = 1,679,616 possible suffixes.
     */
    private static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DATE_FORMAT = "yyyyMMdd_HHmmss";

    private static String generateRandomString(){
        int len = 4;

        Random rnd = new Random();

        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

    /**
     * The first call stores a random UUID in preferences. Later calls return that stored value, so
     * the token stays stable until the preference is cleared.
     */
    public static String getDeviceToken(Context context) {
        String uuid = MSIPreferencesManager.getInstance(context).getStringValue(MSIPreferencesManager.DEVICE_ID);
        if (uuid == null || uuid.isEmpty()){
            uuid = UUID.randomUUID().toString();
            MSIPreferencesManager.getInstance(context).setStringValue(MSIPreferencesManager.DEVICE_ID, uuid);
        }
        return uuid;
    }

    /**
     * Translate what the server serves up as "name" for a test into the enum
     * @param name The name served by the server
     * @return The proper MSBiometricTestType value
     */
    public static MSBiometricTestType testTypeFromName(String name) {

        MSBiometricTestType ret;


        // Matching is case-insensitive. "Location" maps to GEOLOCATION and "PasswordPattern" maps
        // to SWIPE. Any other name is logged and becomes UNKNOWN.
        if (name.equalsIgnoreCase("Voice")) {
            ret = MSBiometricTestType.VOICE;
        } else if (name.equalsIgnoreCase("faceplusswipe")) {
            ret = MSBiometricTestType.FACEPLUSSWIPE;
        }
        else if (name.equalsIgnoreCase("Location")) {
            ret = MSBiometricTestType.GEOLOCATION;
        }
        else if (name.equalsIgnoreCase("PasswordPattern")) {
            ret = MSBiometricTestType.SWIPE;
        } else if (name.equalsIgnoreCase("Finger")) {
            ret = MSBiometricTestType.FINGER;
        } else if (name.equalsIgnoreCase("Face")) {
            ret = MSBiometricTestType.FACE;
        } else if (name.equalsIgnoreCase("SMS")) {
            ret = MSBiometricTestType.SMS;
        } else {
            Log.e("MSIUtils", "Unknown biometric type: " + name);
            ret = MSBiometricTestType.UNKNOWN;
        }

        return ret;

    }

    /**
     * Translate what we use as "name" and return the string the server will know
     * @return The name served by the server
     */
    public static String testNameFromType(MSBiometricTestType type) {

        // Inverse of testTypeFromName for the seven known types. UNKNOWN falls through to null. A
        // round trip normalises case: "voice" becomes VOICE, which becomes "Voice".
        switch (type) {
            case VOICE:
                return "Voice";
            case FACEPLUSSWIPE:
                return "faceplusswipe";
            case GEOLOCATION:
                return "Location";
            case SWIPE:
                return "PasswordPattern";
            case FINGER:
                return "Finger";
            case FACE:
                return "Face";
            case SMS:
                return "SMS";
        }

        return null;

    }


    /**
     * All three inputs are base64. If any of them fails to decode, the method returns null rather
     * than throwing. The key bytes go into a SecretKeySpec labelled "CBC" for AESCrypt.decrypt.
     * The plaintext is built with the platform default charset.
     */
    public static String decryptAES(String data, String base64Key, String base64IV) throws GeneralSecurityException {
        byte[]key=MSIUtils.b64D(base64Key);
        byte[]iv=MSIUtils.b64D(base64IV);
        byte[]encrypted=MSIUtils.b64D(data);
        if (key == null|| iv==null|| encrypted ==null) return null;
        SecretKeySpec keySpec = new SecretKeySpec(key, "CBC");

        byte[] decrypted = AESCrypt.decrypt(keySpec, iv, encrypted);

        return new String(decrypted);

    }

    public static byte[] decrypt(String data, String base64key, String base64PublicKey) throws GeneralSecurityException {
        // Expected input is base64 IV, then "@@@", then base64 ciphertext. Fewer than two pieces
        // returns null, and any pieces after the second are ignored.
        String[] split = data.split("@@@");
        if (split.length < 2) {
            return null;
        }
        String base64IV = split[0];

        byte[] publicKey = MSIUtils.b64D(base64PublicKey);
        String decryptAES = MSIUtils.decryptAES(split[1], base64key, base64IV);


        if (publicKey != null && decryptAES != null) {
            // The plaintext must be a decimal length, then "@@", then the payload immediately
            // followed by its base64 signature. Any count of "@@"-separated parts other than two
            // throws.
            String[] parts = decryptAES.split("@@");

            // Make sure that we have just two parts
            if (parts.length != 2) {
                throw new GeneralSecurityException("Cannot parse QR. wrong AES Key?");
            }

            // The length splits data2. For example, "5@@helloQUJD" gives the payload "hello" and
            // decodes "QUJD" as the signature.
            int substringLength = Integer.parseInt(parts[0]);
            String data2 = parts[1];
            byte[] payload = data2.substring(0, substringLength).getBytes();
            byte[] payloadSignature = MSIUtils.b64D(data2.substring(substringLength));
            // The payload is returned only after the signature verifies. A mismatch throws
            // SignatureException rather than returning null.
            if (!MSIUtils.isSignatureValid(payload, publicKey, payloadSignature)) {
                throw new SignatureException("Signature invalid");
            }
            return payload;
        }
        // Reached when the public key is not valid base64 or decryptAES returned null.
        return null;

    }



    /**
     * Uses Guava's standard base64 alphabet. An IllegalArgumentException from bad input becomes
     * null, so callers check for null instead of catching.
     */
    public static byte[] b64D(String string) {
        try {
            return com.google.common.io.BaseEncoding.base64().decode(string);
        }catch (IllegalArgumentException e){
            return null;
        }
    }

    /**
     * publicKey must hold X.509 SubjectPublicKeyInfo bytes of an RSA key. A well-formed signature
     * that does not match returns false, while an unparsable key throws InvalidKeySpecException.
     */
    public static boolean isSignatureValid(byte[] signedBytes, byte[] publicKey, byte[] signature) throws NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException, SignatureException {
        X509EncodedKeySpec ks = new X509EncodedKeySpec(publicKey);
        KeyFactory rsaFactory = KeyFactory.getInstance("RSA");
        PublicKey rsaPub = rsaFactory.generatePublic(ks);
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(rsaPub);
        verifier.update(signedBytes);
        return verifier.verify(signature);
    }


}
