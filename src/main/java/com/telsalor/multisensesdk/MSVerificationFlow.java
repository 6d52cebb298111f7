/*
 * Builds a verification flow: a selection code, a payload map, and an ordered list of items, each
 * pairing an identifier with its verifications.
 */
package com.telsalor.multisensesdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSVerificationFlow {

    private String mSelectionCode;
    private ArrayList<MSIVerificationFlowItem> mFlows = new ArrayList<>();
    private Map<String, Object> mPayload;

    public MSVerificationFlow(String selectionCode, Map<String, Object> payload)  {
        mSelectionCode = selectionCode;
        mPayload = payload;
    }

    /**
     * Items are kept in insertion order; the string and test-type overloads can be mixed in one
     * flow.
     */
    public void addItem(String identifier, List<String> verifications)  {
        mFlows.add(new MSIVerificationFlowItem(identifier, verifications));
    }

    public void addItem(MSBiometricTestType identifier, List<MSBiometricTestType> verifications)  {
        mFlows.add(new MSIVerificationFlowItem(identifier, verifications));
    }

    /**
     * Returns the live list, so changes made by callers affect this flow.
     */
    List<MSIVerificationFlowItem> items() {
        return mFlows;
    }

    String getSelectionCode() { return mSelectionCode; }
    Map<String, Object> getPayload() { return mPayload; }
}
