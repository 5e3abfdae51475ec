package com.calmetra.wmc.survey;

import android.os.Parcel;
import android.os.Parcelable;

public class SurveyQuestion implements Parcelable {

    private String text;
    private boolean checked;

    /**
     * Main constructor
     *
     * @param text question text
     */
    public SurveyQuestion(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    /**
     * Constructor used with {@link Parcelable}
     *
     * @param in Parcel
     */
    public SurveyQuestion(Parcel in) {
        // Parse from parcelable
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel: text, then checked.
        dest.writeString(text);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    /**
     * Method that retrieves data from a Parcel
     *
     * @param in Parcel
     */
    private void readFromParcel(Parcel in) {
        this.text = in.readString();
        this.checked = (in.readInt() == 1);
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Class used to instantiate a SurveyQuestion
     * from a Parcel. Main function to enable Parceler
     */
    public static final Creator<SurveyQuestion> CREATOR = new SurveyQuestionCreator();

}
