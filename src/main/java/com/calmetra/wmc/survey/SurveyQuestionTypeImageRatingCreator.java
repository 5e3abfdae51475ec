package com.calmetra.wmc.survey;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recreates SurveyQuestionTypeImageRating objects by passing the Parcel to the type's Parcel
 * constructor, and allocates typed arrays of them for Android's Parcelable mechanism.
 */
final class SurveyQuestionTypeImageRatingCreator implements Parcelable.Creator<SurveyQuestionTypeImageRating> {

    @Override
    public SurveyQuestionTypeImageRating createFromParcel(Parcel source) {
        return new SurveyQuestionTypeImageRating(source);
    }

    @Override
    public SurveyQuestionTypeImageRating[] newArray(int size) {
        // Every slot of the new array starts as null.
        return new SurveyQuestionTypeImageRating[size];
    }
}
