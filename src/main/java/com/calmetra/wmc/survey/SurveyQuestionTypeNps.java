package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SurveyQuestionTypeNps extends SurveyBaseQuestion implements Parcelable {

    /**
     * Options are 1-based in the report but 0-based in the answers bundle. For example, with 10
     * options the keys are "0" to "9" and the answers "1" to "10".
     */
    private int optionCount;

    /**
     * Secondary constructor
     *
     * @param questionText  question text
     * @param choiceMode    ChoiceMode of this question
     * @param questionType  question type
     * @param hasFeedback   if this questionType has feedback
     * @param feedbackLabel the feedback label, if applicable
     * @param optionCount   number of options that compose this question type,
     *                      assumes number of option starting at 1
     */
    public SurveyQuestionTypeNps(String questionText, ChoiceMode choiceMode, QuestionType questionType, boolean hasFeedback, String feedbackLabel, int optionCount) {
        super(questionText, choiceMode, questionType, hasFeedback, feedbackLabel);

        this.optionCount = optionCount;
    }

    /**
     * Constructor used with {@link Parcelable}
     *
     * @param in Parcel
     */
    public SurveyQuestionTypeNps(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Call super
        super.writeToParcel(dest, flags);

        // Handle class specific parcels
        dest.writeInt(optionCount);
    }

    @Override
    protected void readExtraFromParcel(Parcel in) {
        // Retrieve option count from parcel
        optionCount = in.readInt();
    }

    public int getOptionCount() {
        return optionCount;
    }

    @Override
    public void setAnswers(Bundle results) {
        this.answers = results;
    }

    /**
     * Method that validates this question
     * according to this question specific
     * requirements
     *
     * @return true if this question
     * was answered, false otherwise
     */
    @Override
    public boolean isAnswered() {
        boolean response;

        // Check the number of available options
        response = false;
        // Any selected option counts as answered at once, whatever the feedback holds.
        if (answers != null) {
            for (int i = 0; i < optionCount; i++) {
                if (answers.getBoolean("" + i, false)) {
                    return true;
                }
            }
        }

        // Check the validity of the notes feedback
        if (hasFeedback && answers != null) {
            String freeText = answers.getString("feedback");
            response = freeText != null && !freeText.isEmpty() ? true : false;
        }

        return response;
    }

    @Override
    public String getAnswerSummary() {
        return null;
    }

    @Override
    public void setBrand(String newBrand) {
        // Change the brand placeholder text in the question text
        text = text.replace(brandPlaceholder, newBrand);

        //change app name placeholder
        String appName = WmcApplication.getContext().getString(R.string.app_name);
        text = text.replace(appNamePlaceholder, appName);

        this.brandPlaceholder = newBrand;
    }

    @Override
    public void writeToXml(XmlSerializer xmlSerializer) {
        try {
            // Start Question Tag
            xmlSerializer.startTag("", "Question");

            // Write details
            xmlSerializer.attribute("", "title", text);
            xmlSerializer.attribute("", "type", "" + questionType.ordinal());

            // Write argument
            for (int i = 0; i < optionCount; i++) {
                // Expects answers to be set, since getBoolean is called on it directly. Each
                // selected option gets its own Argument, with the feedback repeated on each.
                if (answers.getBoolean("" + i)) {
                    xmlSerializer.startTag("", "Argument");
                    // Converts the 0-based key to the 1-based score: key "4" is written as "5".
                    xmlSerializer.attribute("", "answer", "" + (i + 1));
                    super.writeFeedback(xmlSerializer);
                    xmlSerializer.endTag("", "Argument");
                }
            }
            xmlSerializer.endTag("", "Question");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Class used to instantiate a SurveyQuestionTypeNps
     * from a Parcel. Main function to enable Parceler
     */
    public static final Creator<SurveyQuestionTypeNps> CREATOR = new SurveyQuestionTypeNpsCreator();
}
