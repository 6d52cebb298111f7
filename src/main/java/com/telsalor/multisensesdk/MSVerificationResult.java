/*
 * A success message and an MSOTPData value, set once by the package-private constructor and only
 * read afterwards through the getters.
 */
package com.telsalor.multisensesdk;

public class MSVerificationResult {
  private String mSuccessMessage;
  private MSOTPData mOtp;

  MSVerificationResult(String successMessage, MSOTPData otp) {
    this.mSuccessMessage = successMessage;
    this.mOtp = otp;
  }

  public String getSuccessMessage() {
    return mSuccessMessage;
  }

  public MSOTPData getOtp() {
    return mOtp;
  }
}
