package com.telsalor.multisensesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.common.io.BaseEncoding;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Value object for one one-time password. It is Parcelable, so the four fields are written and
 * read back in one fixed order.
 */
public class MSOTPData implements Parcelable {

    /**
     * A code that can identify the user that the OTP is changed for
     */
    private String selectionCode;

    /**
     * The one-time password
     */
    private String OTP;

    /**
     * Date that the OTP becomes invalid and shouldn't be used.
     */
    private Date expiresDate;

    /**
     * original OTP seconds to become invalid which is been used
     * for generating this OTP.
     */
    private Integer originalExpiresSeconds;

    public String getSelectionCode() {
        return selectionCode;
    }

    public String getOTP() {
        return OTP;
    }

    public Date getExpiresDate() {
        return expiresDate;
    }

    public Integer getOriginalExpiresSeconds() {
        return originalExpiresSeconds;
    }

    /**
     * shows how many milliseconds until this OTP will expire.
     *
     * @return remaining milliseconds to expiration
     */
    public long getMilisecondsUntilExpires() {
        // The result is negative once expiresDate has passed. A null expiresDate throws
        // NullPointerException.
        Date currentTime = Calendar.getInstance().getTime();
        return this.expiresDate.getTime() - currentTime.getTime();
    }

    /**
     * shows how many milliseconds until this OTP will expire.
     *
     * @return remaining milliseconds to expiration
     */
    public long getMillisecondsUntilExpires() {
        // Same computation as getMilisecondsUntilExpires: expiry time minus now, in milliseconds,
        // negative after expiry.
        Date currentTime = Calendar.getInstance().getTime();
        return this.expiresDate.getTime() - currentTime.getTime();
    }

    MSOTPData(String otp, Date expires, Integer originalExpireSec, String selectionCode) {
        this.OTP = otp;
        this.expiresDate = expires;
        this.originalExpiresSeconds = originalExpireSec;
        this.selectionCode = selectionCode;
    }

    public static final Creator<MSOTPData> CREATOR = new Creator<MSOTPData>() {
        @Override
        public MSOTPData createFromParcel(Parcel source) {
            return new MSOTPData(source);
        }

        @Override
        public MSOTPData[] newArray(int size) {
            return new MSOTPData[size];
        }
    };

    /**
     * The read order must match writeToParcel exactly: OTP string, expiry as epoch milliseconds,
     * original seconds, selection code.
     */
    protected MSOTPData(Parcel sourceData) {
        this.OTP = sourceData.readString();
        this.expiresDate = new Date(sourceData.readLong());
        this.originalExpiresSeconds = sourceData.readInt();
        this.selectionCode = sourceData.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.OTP);
        dest.writeLong(this.expiresDate.getTime());
        // Both expiresDate and originalExpiresSeconds must be non-null here, or getTime and int
        // unboxing throw NullPointerException.
        dest.writeInt(this.originalExpiresSeconds);
        dest.writeString(this.selectionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With this method you could generate a valid QR Code bitmap for showing in your layout
     *
     * @param context Current activity/fragment's context
     * @param width   Width for the QR Code
     * @param height  Height for the QR Code
     * @return Generated QR Code in Bitmap format
     * @throws GeneralSecurityException Thrown if encrypting the QR Code content fails
     */
    public Bitmap generateQRCode(Context context, int width, int height) throws GeneralSecurityException {
        // Without a PIN, the "P" entry of the payload is the empty string.
        return generateQRCode(context, width, height, "");
    }

    /**
     * With this method you could generate a valid QR Code bitmap for showing in your layout
     *
     * @param context Current activity/fragment's context
     * @param width   Width for the QR Code
     * @param height  Height for the QR Code
     * @param PIN     If you want to show PIN also in the QR Code
     * @return Generated QR Code in Bitmap format
     * @throws GeneralSecurityException Thrown if encrypting the QR Code content fails
     */
    public Bitmap generateQRCode(Context context, int width, int height, String PIN) throws GeneralSecurityException {
        // "T" is the number of seconds already elapsed of the original lifetime. For example, 60
        // original seconds with 45000 ms left gives 60 - 45 = 15. Integer division drops the
        // partial second.
        long elapsedSeconds = getOriginalExpiresSeconds() - getMillisecondsUntilExpires() / 1000;

        // Single-letter keys form the JSON payload inside the QR code. HashMap gives no fixed key
        // order in the JSON text.
        Map<String, String> dictionary = new HashMap<String, String>();
        dictionary.put("U", MSAPI.sharedInstance().getUID(context));
        dictionary.put("O", getOTP());
        dictionary.put("T", String.valueOf(elapsedSeconds));
        dictionary.put("P", PIN);
        dictionary.put("S", getSelectionCode());

        String jsonStr = new JSONObject(dictionary).toString();


        // A fresh random IV is made on every call, so two QR codes for the same OTP never share
        // ciphertext.
        byte[] iv = generateIV();

        // The key comes from the "enc_aes" configuration property and is turned into bytes before
        // encrypting.
        String sKey = MSIConf.getInstance(context).getProp("enc_aes");
        byte[] keyBytes = BaseEncoding.base64().decode(sKey);

        byte[] ciphertext = encrypt(keyBytes, iv, jsonStr);

        // The IV is prepended to the ciphertext
        byte[] encString = new byte[iv.length + ciphertext.length];

        // Layout is the 16 IV bytes first, then the ciphertext. A reader must split at byte 16 to
        // recover both.
        System.arraycopy(iv, 0, encString, 0, iv.length);
        System.arraycopy(ciphertext, 0, encString, iv.length, ciphertext.length);

        String res = BaseEncoding.base64().encode(encString);


        // Generate QR Code
        QRCodeWriter writer = new QRCodeWriter();
        try {
            Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
            // MARGIN is set to 0 instead of being left at its default.
            hintMap.put(EncodeHintType.MARGIN, 0);

            com.google.zxing.common.BitMatrix bitMatrix = writer.encode(res, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hintMap);
            // Creating a Bitmap object
            return bitMatrixToBitmap(bitMatrix);
        } catch (WriterException e) {
            // When the exception is caught, only the stack trace is printed and the method returns
            // null. Callers must handle a null Bitmap.
            e.printStackTrace();
        }

        return null;

    }

    private byte[] encrypt(byte[] key, byte[] iv, String message) throws GeneralSecurityException {
        // message.getBytes() uses the platform default charset, so the JSON bytes depend on it.
        SecretKeySpec keyS = new SecretKeySpec(key, "CBC");
        return com.scottyab.aescrypt.AESCrypt.encrypt(keyS, iv, message.getBytes());
    }

    private byte[] generateIV() {
        // 16 bytes, the prefix length the reader strips off the front of the payload.
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        return b;
    }

    /**
     * Draws one pixel per matrix cell: black where matrix.get(x, y) is true, white elsewhere. The
     * bitmap has the matrix's size, not necessarily the requested one. RGB_565 is enough since no
     * alpha is used.
     */
    private static Bitmap bitMatrixToBitmap(com.google.zxing.common.BitMatrix matrix) {
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }

}
