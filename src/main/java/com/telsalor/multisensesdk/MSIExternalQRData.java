/*
 * Decrypts a scanned QR string, checks that it was created within five seconds of now, and fills
 * its fields from the decrypted JSON body. Decryption keys come from MSIConf properties, and the
 * timestamp sits in the third '@@@'-separated component under a separate AES key and IV. Parsing
 * ends by checking that the stored user ID matches the QR's U field. Each failure surfaces as an
 * MSQRVerificationException with a specific error code.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MSIExternalQRData {
    String externalUid;
    String code;
    String encoding;
    String requestID;
    Map<String, Object> payload;

    public MSIExternalQRData(Context context, String data) throws MSQRVerificationException {
        MSIConf config = MSIConf.getInstance(context);
        try {
            // The whole string is decrypted first, but a null result is only rejected after the
            // timestamp check passes.
            byte[] bodyBytes = MSIUtils.decrypt(
                    data,
                    config.getProp("enc_aes"),
                    config.getProp("enc_pubkey")
            );

            // the third component carries the encrypted creation time in seconds
            String[] components = data.split("@@@");
            // Fewer than three components means there is no timestamp, which is reported as an
            // expired QR.
            if (components.length <= 2) {
                throw new MSQRVerificationException(
                        "QR has expired. please scan the QR live",
                        MSErrorCode.ExternalDataTimestampError
                );
            }
            {
                String rawTimestamp = MSIUtils.decryptAES(
                        components[2],
                        config.getProp("enc_timestamp_aes"),
                        config.getProp("enc_timestamp_aes_iv")
                );
                int timestamp = Integer.parseInt(rawTimestamp);

                long currentTimestamp = System.currentTimeMillis() / 1000;
                // Allowed skew is five seconds either way: created at 1000, a scan at 1005 passes
                // and one at 1006 fails.
                if (Math.abs(currentTimestamp - timestamp) > 5) {
                    throw new MSQRVerificationException(
                            "QR has expired. please scan the QR live",
                            MSErrorCode.ExternalDataTimestampError
                    );
                }
            }

            if (bodyBytes == null) {
                throw new MSQRVerificationException(
                        "Cannot parse QR format",
                        MSErrorCode.ExternalDataEncryptionError
                );
            }

            JSONObject jsonObject = new JSONObject(new String(bodyBytes));
            externalUid = jsonObject.getString("U");
            code = jsonObject.getString("C");
            encoding = jsonObject.getString("E");

            String payloadString = jsonObject.getString("P");
            requestID = jsonObject.getString("R");

            MSIPreferencesManager preferencesManager = MSIPreferencesManager.getInstance(context);
            String currentUID = preferencesManager.getStringValue(MSIPreferencesManager.UID_KEY);

            // E is appended to "Windows-" to name the charset; for example, E = 1252 gives
            // Windows-1252.
            Charset charset = Charset.forName("Windows-" + encoding);
            if (payloadString != null)
                payloadString = new String(payloadString.getBytes(), charset);

            JSONObject payloadObject = new JSONObject(payloadString);
            payload = MapUtil.toMap(payloadObject);

            // The UID check runs after full parsing, so format errors are reported ahead of a user
            // mismatch.
            if (!currentUID.equals(externalUid))
                throw new MSQRVerificationException(
                        "Verification data was not meant for you",
                        MSErrorCode.ExternalDataUIDError);

        } catch (GeneralSecurityException e) {
            // Security failures map to ExternalDataEncryptionError, and JSON failures and a
            // timestamp that is not a number to ExternalDataFormatError.
            e.printStackTrace();
            throw new MSQRVerificationException(e.getMessage(), MSErrorCode.ExternalDataEncryptionError);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            throw new MSQRVerificationException(e.getMessage(), MSErrorCode.ExternalDataFormatError);
        }
    }
}
