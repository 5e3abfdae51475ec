/*
 * Parcelable creator that rebuilds SurveyQuestion objects from a parcel. The untyped
 * createFromParcel and newArray forward to typed helpers, so arrays come back as SurveyQuestion[].
 */
package com.calmetra.wmc.survey;

import android.os.Parcel;
import android.os.Parcelable;

final class SurveyQuestionCreator implements Parcelable.Creator {

    public SurveyQuestion createQuestion(Parcel source) {
        return new SurveyQuestion(source);
    }

    public SurveyQuestion[] newQuestionArray(int size) {
        return new SurveyQuestion[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createQuestion(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newQuestionArray(size);
    }

}
