/*
 * Loads the asset multisense_configuration.properties once per process and keeps it as a
 * singleton. The raw file text, with the signature value blanked, must pass
 * MSIUtils.isSignatureValid against the embedded constant and the decoded "signature" property.
 * Every other value is then base64-decoded and AES-decrypted, and getProp returns those plaintext
 * values. The first getInstance call triggers the load, and a failed check or decryption is thrown
 * to that caller.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

import com.google.common.io.BaseEncoding;
import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

class MSIConf
{
    private static final String CONF_FILE_PATH = "multisense_configuration.properties";

    public static final String AUTHENTICATION = "authentication";
    public static final String ENCRYPTION_AES = "enc_aes";
    public static final String ENCRYPTION_PUBKEY = "enc_pubkey";
    public static final String ENCRYPTION_TIMESTAMP_AES = "enc_timestamp_aes";
    public static final String ENCRYPTION_TIMESTAMP_IV = "enc_timestamp_aes_iv";
    public static final String API_NAME = "api_name";
    public static final String USE_HMAC = "use_hmac";
    private static final String SIGNATURE = "signature";
    public static final String AUTHENTICATORS = "authenticators";

    private static MSIConf sInstance = null;
    private Properties mConf;

    private MSIConf(){}

    private void loadProperties(Context aContext) throws GeneralSecurityException {
        Properties properties = new Properties();
        byte[] buffer;
        try
        {

            // The file is opened twice: Properties parses and unescapes the first stream, and the
            // second is read as raw bytes so the signature is checked against the exact file text.
            properties.load(aContext.getAssets().open(CONF_FILE_PATH));
            InputStream is = aContext.getAssets().open(CONF_FILE_PATH);
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
        }
        catch (IOException ex)
        {
            throw new MSConfFileNotFoundException("Cannot find configuration file"+CONF_FILE_PATH);
        }
        String propFileContent = new String(buffer);
        String signature = properties.getProperty(SIGNATURE);
        byte[] sig = BaseEncoding.base64().decode(signature);
        // The signature covers the file content with the signature value blanked out
        propFileContent = propFileContent.replace(
                SIGNATURE + "=" + signature.replace("=", "\\="),
                SIGNATURE + "=");

        if (!MSIUtils.isSignatureValid(propFileContent.getBytes(),
                MSIUtils.b64D("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzgIE49i+MKbOrKXi9HyMN/KOs//zULWj0GxTU3KptgM8JM02MXAAXwTEUOclgocHalqLPGNbmnNrQhHBJNO73pSpnpJ0MUtQSDqvAHt//Nu2Qu6g51nOEax7SfpGkClQGA0UujPKv1nn1n93Tm0gzSHVfRF0lEJC9rdEeuRY6QsnDQYtqCBwk53FghQhR6zK+Yt4X2co0UcKdPFcOKJ806IUS9PAlnHCPD2sHMSHb6cX6AO0LnTpcp9BRO83VkXFA/FWlVB9i8wKhXpU6DGBhkYUASxBtsJAlPGeMsZ/pHHSl7EvBLhMg7Tg09lNRR4loxeCIYBJDz/gSQubzgtWEwIDAQAB"), sig))
        {
            throw new MSInvalidConfFileException("Cannot verify configuration");
        }
        mConf = new Properties();
        // The signature entry is skipped in any letter case; every other value must decrypt, or
        // getInstance throws MSInvalidConfFileException.
        for (String propName: properties.stringPropertyNames())
        {
            if (propName.equalsIgnoreCase(SIGNATURE))
            {
                continue;
            }
            mConf.setProperty(propName, decryptProp(properties.getProperty(propName)));

        }
    }

    /**
     * Every value is decrypted with the same key and IV, and the plaintext bytes become a String
     * in the platform's default charset.
     */
    private String decryptProp(String encrypted) throws GeneralSecurityException {
        byte[] encBytes = BaseEncoding.base64().decode(encrypted);
        byte[] keyBytes = BaseEncoding.base64().decode("YOUR_BASE64_AES_KEY");
        byte[] ivBytes = BaseEncoding.base64().decode("YOUR_BASE64_AES_IV");

        SecretKeySpec secretKey =
                new SecretKeySpec(keyBytes, "CBC");

        return new String(AESCrypt.decrypt(secretKey, ivBytes, encBytes));
    }

    public static MSIConf getInstance(Context aContext)
    {
        // The lock on the class object makes concurrent first calls load the file once; only the
        // first caller's Context is used.
        synchronized (MSIConf.class)
        {
            if(sInstance==null)
            {
                sInstance = new MSIConf();
                try {
                    sInstance.loadProperties(aContext);
                } catch (GeneralSecurityException e) {
                    throw new MSInvalidConfFileException("Cannot decrypt properties file");
                }
            }
        }
        return sInstance;
    }

    public String getProp(String aKey)
    {
        // Returns null for a key that is not in the file.
        return mConf.getProperty(aKey);
    }

    public String getProp(String aKey, String aDefaultValue){
        return mConf.getProperty(aKey, aDefaultValue);
    }
}
