/*
 * Checked exception carrying the biometric test types that still need enrollment; getRequirements
 * returns the same list object the constructor received.
 */
package com.telsalor.multisensesdk;

import java.util.ArrayList;

public class MSEnrollmentMissingException extends Exception {

    private ArrayList<MSBiometricTestType> mRequirements;

    public MSEnrollmentMissingException(ArrayList<MSBiometricTestType> requirements) {
        mRequirements = requirements;
    }


    public ArrayList<MSBiometricTestType> getRequirements() {
        return mRequirements;
    }
}
