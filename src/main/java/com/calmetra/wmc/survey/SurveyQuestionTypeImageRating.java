package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import org.xmlpull.v1.XmlSerializer;

public class SurveyQuestionTypeImageRating extends SurveyBaseQuestion implements Parcelable {

    private ArrayList<SurveyQuestion> options;

    /**
     * Secondary constructor
     *
     * @param questionText  question text
     * @param choiceMode    ChoiceMode of this question
     * @param questionType  question type
     * @param hasFeedback   if this questionType has feedback
     * @param feedbackLabel the feedback label, if applicable
     * @param options       valid options
     */
    public SurveyQuestionTypeImageRating(String questionText, ChoiceMode choiceMode, QuestionType questionType, boolean hasFeedback, String feedbackLabel, ArrayList<SurveyQuestion> options) {
        super(questionText, choiceMode, questionType, hasFeedback, feedbackLabel);
        this.options = options;
    }

    /**
     * Constructor used with {@link Parcelable}
     *
     * @param in Parcel
     */
    public SurveyQuestionTypeImageRating(Parcel in) {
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
        dest.writeTypedList(options);
    }

    @Override
    protected void readExtraFromParcel(Parcel in) {
        // Construct options
        options = new ArrayList<SurveyQuestion>();

        // Retrieve the options from the parcel
        in.readTypedList(options, SurveyQuestion.CREATOR);
    }

    public ArrayList<SurveyQuestion> getOptions() {
        return options;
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
        // Always reports answered, so validation never blocks this question type.
        return true;
    }

    /**
     * Summarizes the question answer arguments
     *
     * @return Question answers
     */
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
        // The app-name placeholder is replaced only in the question text, not in the options.
        text = text.replace(appNamePlaceholder, appName);

        // Change the brand placeholder text in every option
        ListIterator<SurveyQuestion> it = options.listIterator();
        while (it.hasNext()) {
            // Retrieve question
            SurveyQuestion currentQuestion = it.next();

            // Replace the brand
            it.set(new SurveyQuestion(currentQuestion.getText().replace(brandPlaceholder, newBrand), currentQuestion.isChecked()));
        }

        this.brandPlaceholder = newBrand;
    }

    @Override
    public void writeToXml(XmlSerializer xmlSerializer) {
        try {
            // Check if it is valid
            if (answers != null) {
                // Start Question Tag
                xmlSerializer.startTag("", "Question");

                // Write details
                xmlSerializer.attribute("", "title", text);
                // The type is the enum ordinal. For example, TYPE_IMAGE_RATING writes "3".
                xmlSerializer.attribute("", "type", "" + questionType.ordinal());

                // Write argument
                for (int i = 0; i < options.size(); i++) {
                    xmlSerializer.startTag("", "Argument");
                    xmlSerializer.attribute("", "question", options.get(i).getText());
                    // Ratings are read by option index, key "0", "1" and so on. A missing key
                    // writes 0.
                    xmlSerializer.attribute("", "answer", "" + answers.getInt("" + i));
                    super.writeFeedback(xmlSerializer);
                    xmlSerializer.endTag("", "Argument");
                }
                xmlSerializer.endTag("", "Question");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Class used to instantiate a SurveyQuestionTypeImageRating
     * from a Parcel. Main function to enable Parceler
     */
    public static final Creator<SurveyQuestionTypeImageRating> CREATOR = new SurveyQuestionTypeImageRatingCreator();

}
