package com.telsalor.multisensesdk;

import android.content.Context;
import android.support.v4.a.a.a_2;

public class MSUtils {

    /**
     * True only when both b() and a() return true on the a_2 instance.
     */
    public static boolean isFingerPrintSupported(Context context)   {
        a_2 fingerprintManager = a_2.a(context);
        return (fingerprintManager.b() && fingerprintManager.a());
    }

    public static String testNameForType(MSBiometricTestType type)    {
        // Name and type lookups go to MSIUtils so both directions stay consistent.
        return MSIUtils.testNameFromType(type);
    }

    public static MSBiometricTestType testTypeForName(String name)  {
        return MSIUtils.testTypeFromName(name);
    }
}
