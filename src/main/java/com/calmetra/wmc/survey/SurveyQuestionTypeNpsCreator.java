package com.calmetra.wmc.survey;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for SurveyQuestionTypeNps: createFromParcel hands the Parcel to the type's
 * own constructor, and newArray returns an array of size null slots.
 */
final class SurveyQuestionTypeNpsCreator implements Parcelable.Creator<SurveyQuestionTypeNps> {

    @Override
    public SurveyQuestionTypeNps createFromParcel(Parcel source) {
        return new SurveyQuestionTypeNps(source);
    }

    @Override
    public SurveyQuestionTypeNps[] newArray(int size) {
        return new SurveyQuestionTypeNps[size];
    }
}
