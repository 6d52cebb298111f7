package com.telsalor.multisensesdk;

/* package */ enum MSVerificationPayloadFetcherType{
    /**
     * Package-private. NONE and UNKNOWN are separate members.
     */
    QRCODE, NONE, UNKNOWN
}
