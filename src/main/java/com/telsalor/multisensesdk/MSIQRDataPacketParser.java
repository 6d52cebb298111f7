/*
 * Turns a Base64 QR payload into verified text. It decodes the payload, AES-decrypts it with the
 * key and IV given at construction, and splits the plaintext into a length-prefixed data section
 * and a Base64 signature. It then checks that signature with the RSA public key before returning
 * the data. The three key inputs are decoded once in the constructor and reused for every parse.
 */
package com.telsalor.multisensesdk;

import com.google.common.io.BaseEncoding;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.spec.SecretKeySpec;

class MSIQRDataPacketParser {

    private byte[] mAESKey;
    private byte[] mAESIV;
    private byte[] mRSASigningPublicKey;

    /**
     * Each argument is Base64-decoded here, so a malformed key string fails the constructor with
     * Guava's IllegalArgumentException.
     */
    MSIQRDataPacketParser(String aesKey, String aesIV, String rsaPublicKey) {
        mAESKey = decodeB64(aesKey);
        mAESIV = decodeB64(aesIV);
        mRSASigningPublicKey = decodeB64(rsaPublicKey);
    }

    String parseRawData(String rawData) throws GeneralSecurityException,
            MSIQRDataSignatureInvalid {

        byte[] encryptedQrData = decodeB64(rawData);
        String decryptedQrData = decryptPayload(encryptedQrData);

        QRDataBasicStructure qrData = getPacketData(decryptedQrData);

        // The signature covers only the data section, checked as the default-charset bytes of the
        // decoded string.
        if (!isSignatureValid(qrData.mData, mRSASigningPublicKey, qrData.mSignature)) {
            throw new MSIQRDataSignatureInvalid();
        }
        return qrData.mData;
    }

    private QRDataBasicStructure getPacketData(String decryptedQrData) {

        // Plaintext layout is a decimal length, then @@, then the data, then the Base64 signature.
        // Only the text before the first @@ is read as the length, so the data may itself contain
        // @@. Example: 5@@helloQUJD gives length 5, startPos 3, data hello and signature text
        // QUJD.
        String[] sections = decryptedQrData.split("@@");

        int dataLength = Integer.parseInt(sections[0]);
        int startPos = decryptedQrData.indexOf("@@") + "@@".length();
        String data = decryptedQrData.substring(startPos, startPos + dataLength);
        String base64Sig = decryptedQrData.substring(startPos + dataLength);
        byte[] signature = BaseEncoding.base64().decode(base64Sig);

        return new QRDataBasicStructure(data, signature);
    }

    private byte[] decodeB64(String base64) {
        return BaseEncoding.base64().decode(base64);
    }

    private String decryptPayload(byte[] encryptedData) throws GeneralSecurityException {

        SecretKeySpec aesKey = new SecretKeySpec(mAESKey, "CBC");
        return new String(com.scottyab.aescrypt.AESCrypt.decrypt(aesKey, mAESIV, encryptedData));
    }

    boolean isSignatureValid(String qrData, byte[] signingKey, byte[] signature) throws
            NoSuchAlgorithmException, InvalidKeyException,
            InvalidKeySpecException, SignatureException {
        //Create Public Key from byte array
        X509EncodedKeySpec ks = new X509EncodedKeySpec(signingKey);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey pub = kf.generatePublic(ks);

        // Create a Signature object and initialize it with the public key
        Signature sig = Signature.getInstance("SHA1WithRSA");
        sig.initVerify(pub);

        // Update and verify the data
        sig.update(qrData.getBytes());
        return sig.verify(signature);
    }

    private class QRDataBasicStructure {
        String mData;
        byte[] mSignature;

        public QRDataBasicStructure(String data, byte[] signature) {
            this.mData = data;
            this.mSignature = signature;
        }
    }
}
