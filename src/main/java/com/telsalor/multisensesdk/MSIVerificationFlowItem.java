/*
 * Holds one step of an authentication flow: a primary biometric test type plus fallback types. It
 * can be built from server name strings or directly from enum values, and it maps back to server
 * names through MSIUtils.
 */
package com.telsalor.multisensesdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an item in the list of tests to do for authentication
 * Uses a primary authenticator, and optional fallbacks
 */
class MSIVerificationFlowItem {
    private MSBiometricTestType mAuthenticator;
    private List<MSBiometricTestType> mFallbacks;

    /**
     * Unrecognised names become UNKNOWN rather than failing. A null fallback list becomes an empty
     * list.
     */
    MSIVerificationFlowItem(String authenticator, List<String> fallbacks){
        mAuthenticator = MSIUtils.testTypeFromName(authenticator);
        List<MSBiometricTestType> fallbacksLocal = new ArrayList<MSBiometricTestType>();
        if(fallbacks != null){
            for (String name : fallbacks) {
                fallbacksLocal.add(MSIUtils.testTypeFromName(name));
            }
        }
        mFallbacks = fallbacksLocal;
    }

    MSIVerificationFlowItem(MSBiometricTestType authenticator, List<MSBiometricTestType> fallbacks){
        mAuthenticator = authenticator;
        // The given list is stored as is, so a null list stays null here.
        mFallbacks = fallbacks;
    }

    public MSBiometricTestType getAuthenticator(){
        return mAuthenticator;
    }

    public List<MSBiometricTestType> getFallbacks(){
        return mFallbacks;
    }

    public String getAuthenticatorString() { return MSIUtils.testNameFromType(mAuthenticator);}

    /**
     * Builds a new list on each call. UNKNOWN entries map to null strings.
     */
    public List<String> getFallbacksStrings(){
        List<String> local = new ArrayList<String>();
        for (MSBiometricTestType type : mFallbacks) {
            local.add(MSIUtils.testNameFromType(type));
        }
        return local;
    }
}
