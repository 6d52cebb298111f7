/*
 * Checked exception with no fields, thrown when the QR signature fails to verify.
 */
package com.telsalor.multisensesdk;

class MSIQRDataSignatureInvalid extends Exception {
}
