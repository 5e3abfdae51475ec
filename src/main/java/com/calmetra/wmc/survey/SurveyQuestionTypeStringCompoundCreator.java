package com.calmetra.wmc.survey;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recreates SurveyQuestionTypeStringCompound objects by passing the Parcel to the type's Parcel
 * constructor, and allocates typed arrays of them for Android's Parcelable mechanism.
 */
final class SurveyQuestionTypeStringCompoundCreator implements Parcelable.Creator<SurveyQuestionTypeStringCompound> {

    @Override
    public SurveyQuestionTypeStringCompound createFromParcel(Parcel source) {
        return new SurveyQuestionTypeStringCompound(source);
    }

    @Override
    public SurveyQuestionTypeStringCompound[] newArray(int size) {
        // Every slot of the new array starts as null.
        return new SurveyQuestionTypeStringCompound[size];
    }
}
