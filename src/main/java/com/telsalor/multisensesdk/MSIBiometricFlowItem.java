/*
 * Pairs a biometric test type with the parameters used to run that test.
 */
package com.telsalor.multisensesdk;

class MSIBiometricFlowItem
{
    public MSTestParameters data;
    public MSBiometricTestType type;
    public MSIBiometricFlowItem(MSBiometricTestType testType, MSTestParameters parameters)
    {
        data = parameters;
        type = testType;
    }
}
