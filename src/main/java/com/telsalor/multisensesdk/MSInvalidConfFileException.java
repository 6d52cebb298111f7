/*
 * Unchecked exception with a message, which only code in this package can construct.
 */
package com.telsalor.multisensesdk;

public class MSInvalidConfFileException extends RuntimeException {
    MSInvalidConfFileException(String msg){ super(msg);}

}
