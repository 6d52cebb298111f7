package com.telsalor.multisensesdk;

import javax.crypto.Mac;

/**
 * HOTP (RFC 4226): six decimal digits from an HMAC of the counter, using the key the Mac was
 * initialised with.
 */
class MSIPasscodeGenerator {
    private static final int PASS_CODE_LENGTH = 6;
    private static final int PASS_CODE_MODULUS = 1000000;

    private final Mac mMac;

    MSIPasscodeGenerator(Mac mac) {
        mMac = mac;
    }

    /**
     * The counter is hashed as 8 big-endian bytes; the code keeps its leading zeros.
     */
    String generateResponseCode(long counter) {
        byte[] value = new byte[8];
        for (int i = 7; i >= 0; i--) {
            value[i] = (byte) (counter & 0xff);
            counter >>= 8;
        }
        byte[] hash = mMac.doFinal(value);

        // Dynamic truncation: the low nibble of the last byte picks where the 31-bit value starts.
        int offset = hash[hash.length - 1] & 0xf;
        int truncated = ((hash[offset] & 0x7f) << 24)
                | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8)
                | (hash[offset + 3] & 0xff);
        return String.format("%0" + PASS_CODE_LENGTH + "d", truncated % PASS_CODE_MODULUS);
    }
}
