/*
 * Package-private enum of two verifier type constants with no behaviour.
 */
package com.telsalor.multisensesdk;

/* package */enum MSVerificationPayloadVerifierType {
    TRANSFER_CONFIRM, UNKNOWN;
}
