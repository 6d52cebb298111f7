/*
 * Package-private enum of three fetcher type constants with no behaviour.
 */
package com.telsalor.multisensesdk;

/* package */ enum MSVerificationPayloadFetcherType{
    QRCODE, NONE, UNKNOWN
}
