/*
 * Holds the fields of a verification payload, built either from a comma-separated string of short
 * code:value pairs or from a Parcel. The string constructor passes each pair to
 * setParamByCodeName, which fills the field for that code. It may then re-read the target user
 * name in a Windows code page. Parceling writes and reads six string fields in one fixed order,
 * and the encoding code is not among them.
 */
package com.telsalor.multisensesdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.Charset;

public class MSVerificationPayload implements Parcelable {
  private String mServiceCode;
  private String mServicePayload;
  private String mTargetPhoneNumber;
  private String mTargetUserName;
  private String mSourcePhoneNumber;
  private String mUserName;
  /**
   * Set only from an "E" pair and read only by the string constructor; it is not parceled, so a
   * copy made through a Parcel has it null.
   */
  private String mEncoding;

  public static final Parcelable.Creator<MSVerificationPayload> CREATOR =
    new Parcelable.Creator<MSVerificationPayload>() {
      public MSVerificationPayload createFromParcel(Parcel in) {
        return new MSVerificationPayload(in);
      }

      public MSVerificationPayload[] newArray(int size) {
        return new MSVerificationPayload[size];
      }
    };

  /**
   * Reads in exactly the order writeToParcel writes; changing one order without the other puts
   * values into the wrong fields.
   */
  protected MSVerificationPayload(Parcel in) {
      mServiceCode = in.readString();
      mServicePayload = in.readString();
      mTargetPhoneNumber = in.readString();
      mTargetUserName = in.readString();
      mSourcePhoneNumber = in.readString();
      mUserName = in.readString();
  }

  MSVerificationPayload(String jsonStr) {
    // Comma-separated "code:value" pairs
    String[] payloadParams = jsonStr.split(",");
    for (String param : payloadParams){
      // A pair whose value holds a colon splits into more than two parts and is skipped, so
      // "TP:1:2" sets nothing; an empty value such as "U:" splits to one part and is skipped too.
      String[] paramKeyValue = param.split(":");
      if (paramKeyValue.length == 2) {
        // A repeated code overwrites the earlier value, so "C:1,C:2" leaves the service code "2".
        setParamByCodeName(paramKeyValue[0], paramKeyValue[1]);
      }
    }

    // The charset name comes from the "E" value, so "E:1252" gives "Windows-1252". Without an "E"
    // pair the name is kept as it is.
    if (mTargetUserName != null && mEncoding != null) {
      // Charset.forName throws an unchecked exception if the built name is illegal or unsupported,
      // so an unusable "E" value makes the constructor fail.
      mTargetUserName = new String(mTargetUserName.getBytes(), Charset.forName("Windows-" + mEncoding));
    }
  }

  private void setParamByCodeName(String codeName, String codeValue) {
    // Codes are matched whole and case-sensitively; an unknown code such as "X" is ignored.
    switch (codeName) {
      case "C":
        mServiceCode = codeValue;
        break;
      case "P":
        mServicePayload = codeValue;
        break;
      case "TP":
        mTargetPhoneNumber = codeValue;
        break;
      case "TN":
        mTargetUserName = codeValue;
        break;
      case "S":
        mSourcePhoneNumber = codeValue;
        break;
      case "U":
        mUserName = codeValue;
        break;
      case "E":
        mEncoding = codeValue;
        break;
    }
  }

  public int describeContents() {
      return 0;
  }

  /**
   * Writes six strings in the order the Parcel constructor reads them; a null field is written as
   * a null string and read back as null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mServiceCode);
    dest.writeString(mServicePayload);
    dest.writeString(mTargetPhoneNumber);
    dest.writeString(mTargetUserName);
    dest.writeString(mSourcePhoneNumber);
    dest.writeString(mUserName);
  }

  public String getServiceCode() {
    return mServiceCode;
  }
  void setServiceCode(String serviceCode) {
    this.mServiceCode = serviceCode;
  }

  public String getServicePayload() {
    return mServicePayload;
  }
  void setServicePayload(String servicePayload) {
    this.mServicePayload = servicePayload;
  }

  public String getTargetPhoneNumber() {
    return mTargetPhoneNumber;
  }
  void setTargetPhoneNumber(String targetPhoneNumber) {
    this.mTargetPhoneNumber = targetPhoneNumber;
  }

  public String getTargetUserName() {
    return mTargetUserName;
  }
  void setTargetUserName(String targetUserName) {
    this.mTargetUserName = targetUserName;
  }

  public String getSourcePhoneNumber() {
    return mSourcePhoneNumber;
  }
  void setSourcePhoneNumber(String sourcePhoneNumber) {
    this.mSourcePhoneNumber = sourcePhoneNumber;
  }

  public String getUserName() {
    return mUserName;
  }
  void setUserName(String userName) {
    this.mUserName = userName;
  }
}
