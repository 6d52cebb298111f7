/*
 * Package-private checked exception that carries only a message.
 */
package com.telsalor.multisensesdk;

class MSQRCodeDetailsMismatch extends Exception {

    MSQRCodeDetailsMismatch(String message) {
        super(message);
    }
}
