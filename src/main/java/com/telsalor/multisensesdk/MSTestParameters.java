package com.telsalor.multisensesdk;

import android.os.Parcelable;

/**
 * MSTestParameters is the class used to pass extra parameter to the tests.
 * It needs to be implemented for each test type
 */

public interface MSTestParameters  extends Parcelable  {
}
