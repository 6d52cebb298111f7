/*
 * Holds five values handed to the constructor as public mutable fields, with no checks; the two
 * Integer fields are boxed and can hold null.
 */
package com.telsalor.multisensesdk;

class MSIOTPRawData {
    public String secretKey;
    public Integer tokenCounter;
    public Integer expiresInMinutesTime;
    public String successMessage;
    public String selectionCode;

    public MSIOTPRawData(
            String secretKey, Integer tokenCounter, Integer expiresInMinutesTime, String successMessage,
            String selectionCode
    ) {
        this.secretKey = secretKey;
        this.tokenCounter = tokenCounter;
        this.expiresInMinutesTime = expiresInMinutesTime;
        this.successMessage = successMessage;
        this.selectionCode = selectionCode;
    }
}
