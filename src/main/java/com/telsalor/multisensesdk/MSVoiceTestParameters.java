/*
 * Carries the question parameters for a voice test: an id, the question text, and the question's
 * index and total count. The values are final after construction and cross process boundaries as a
 * Parcel.
 */
package com.telsalor.multisensesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MSVoiceTestParameters implements MSTestParameters {

  public MSVoiceTestParameters(Integer questionId, String text) {
    // Index and count default to 0 when they are not given.
    this(questionId, text, 0, 0);
  }

  public MSVoiceTestParameters(Integer questionId, String text, Integer questionIndex, Integer questionsCount) {
    mQuestionId = questionId;
    mText = text;
    mQuestionIndex = questionIndex;
    mQuestionsCount = questionsCount;
  }

  private final Integer mQuestionId;
  private final String mText;
  private final Integer mQuestionIndex;
  private final Integer mQuestionsCount;

  public Integer getQuestionId() {
    return mQuestionId;
  }

  public String getText() {
    return mText;
  }

  public Integer getQuestionIndex() {
    return mQuestionIndex;
  }

  public Integer getQuestionsCount() {
    return mQuestionsCount;
  }


  @Override
  public void writeToParcel(Parcel out, int flags) {
    // writeInt unboxes each Integer, so a null id, index or count throws NullPointerException
    // here; the four values go out in the order the Parcel constructor reads them.
    out.writeInt(mQuestionId);
    out.writeString(mText);
    out.writeInt(mQuestionIndex);
    out.writeInt(mQuestionsCount);

  }

  public static final Parcelable.Creator<MSVoiceTestParameters> CREATOR
          = new Parcelable.Creator<MSVoiceTestParameters>() {
    public MSVoiceTestParameters createFromParcel(Parcel in) {
      return new MSVoiceTestParameters(in);
    }

    public MSVoiceTestParameters[] newArray(int size) {
      return new MSVoiceTestParameters[size];
    }
  };

  /**
   * Reads in writeToParcel's order; the ints are boxed back into the Integer fields, so after this
   * constructor those fields are never null.
   */
  private MSVoiceTestParameters(Parcel in) {
    mQuestionId = in.readInt();
    mText = in.readString();
    mQuestionIndex = in.readInt();
    mQuestionsCount = in.readInt();

  }

  @Override
  public int describeContents() {
    return 0;
  }

}
