/*
 * Contract for showing test screens: show a test with its parameters, step back, clear all, and
 * attach a session context.
 */
package com.telsalor.multisensesdk;

import android.os.Parcelable;

public interface MSTestsDisplayManager {
    boolean showTestWithBundle(MSBiometricSessionType sessionType, MSBiometricTestType testType, MSTestParameters params, boolean noNeedToRemovePrevious);
    void showPreviousTest();
    void removeAllTests();
    void setSessionContext(Parcelable sessionContext);
}
