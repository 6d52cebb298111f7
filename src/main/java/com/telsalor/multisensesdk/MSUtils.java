/*
 * Static helpers: a fingerprint-availability check, plus conversions between test types and their
 * names that MSIUtils performs.
 */
package com.telsalor.multisensesdk;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

public class MSUtils {

    /**
     * True only when fingerprint hardware is present and at least one fingerprint is enrolled.
     */
    public static boolean isFingerPrintSupported(Context context)   {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        return (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints());
    }

    /**
     * Both name lookups delegate unchanged, so MSIUtils decides how null or unknown input is
     * handled.
     */
    public static String testNameForType(MSBiometricTestType type)    {
        return MSIUtils.testNameFromType(type);
    }

    public static MSBiometricTestType testTypeForName(String name)  {
        return MSIUtils.testTypeFromName(name);
    }
}
