/*
 * Package-private tester contract that adds two beginTest overloads to MSTester, one for each
 * callback type.
 */
package com.telsalor.multisensesdk;

interface MSFaceTesterI extends MSTester {
    void beginTest(MSFaceTesterCallback callback);
    void beginTest(MSTesterCallback callback);
}
