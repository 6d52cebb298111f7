package com.telsalor.multisensesdk;

/* package */enum MSVerificationPayloadVerifierType {
    /**
     * Package-private. UNKNOWN is a separate member alongside TRANSFER_CONFIRM.
     */
    TRANSFER_CONFIRM, UNKNOWN;
}
