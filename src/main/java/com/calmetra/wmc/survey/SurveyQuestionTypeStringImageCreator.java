/*
 * Rebuilds SurveyQuestionTypeStringImage objects from a Parcel through their parcel constructor
 * and allocates arrays of that type; the untyped Creator methods only delegate to the typed
 * helpers.
 */
package com.calmetra.wmc.survey;

import android.os.Parcel;
import android.os.Parcelable;

final class SurveyQuestionTypeStringImageCreator implements Parcelable.Creator {

   @Override
   public Object createFromParcel(Parcel in) {
      return readFromParcel(in);
   }

   public SurveyQuestionTypeStringImage readFromParcel(Parcel in) {
      return new SurveyQuestionTypeStringImage(in);
   }

   public SurveyQuestionTypeStringImage[] newTypedArray(int size) {
      return new SurveyQuestionTypeStringImage[size];
   }

   @Override
   public Object[] newArray(int size) {
      return newTypedArray(size);
   }
}
