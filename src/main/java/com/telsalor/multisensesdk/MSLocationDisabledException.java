/*
 * Checked exception with a message, which only code in this package can construct.
 */
package com.telsalor.multisensesdk;

public class MSLocationDisabledException extends  Exception{
    MSLocationDisabledException(String msg){ super(msg);}

}
