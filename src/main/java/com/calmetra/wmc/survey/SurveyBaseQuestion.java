package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Subclass fields must not have initializers. The Parcel constructor fills them through
 * readExtraFromParcel during super(), and a field initializer would then overwrite the value read.
 */
public abstract class SurveyBaseQuestion implements Parcelable {

    /**
     * Default constructor
     *
     * @param in Parcelable reference
     */
    public SurveyBaseQuestion(Parcel in) {
        // Read parcelable
        readFromParcel(in);
    }

    /**
     * Enumeration method to identity different
     * response modes
     */
    public enum ChoiceMode {
        MULTIPLE,
        SINGLE
    }

    /**
     * Enumeration to define the currently supported question types
     */
    public enum QuestionType {
        INVALID,

        TYPE_STRING_IMAGE,

        TYPE_STRING_CHECKBOX,

        TYPE_IMAGE_RATING,

        TYPE_STRING_RADIOBUTTON,

        TYPE_NPS,

        TYPE_FREE_TEXT
    }

    // Member variables
    protected ChoiceMode choiceMode;
    /**
     * Enum values travel through a Parcel by name. Renaming a constant breaks restoring saved
     * state, and reordering QuestionType changes the ordinal that subclasses write to XML.
     */
    protected QuestionType questionType;
    protected String text;
    protected int position;
    protected int sequence;
    /**
     * Replaced by the new brand in setBrand, so a later call swaps out the previous brand. These
     * placeholders are not parceled.
     */
    protected String brandPlaceholder = "OTT";
    protected String appNamePlaceholder = "app_name";
    protected boolean hasFeedback;
    protected String feedbackLabel;
    protected Bundle answers;

    /**
     * Main constructor
     *
     * @param questionText  question string
     * @param choiceMode    choice mode
     * @param questionType  question type
     * @param hasFeedback   valid if the question has a notes feedback
     * @param feedbackLabel feedback label holder
     */
    public SurveyBaseQuestion(String questionText, ChoiceMode choiceMode, QuestionType questionType, boolean hasFeedback, String feedbackLabel) {
        this.text = questionText;
        this.choiceMode = choiceMode;
        this.questionType = questionType;
        this.hasFeedback = hasFeedback;
        this.feedbackLabel = feedbackLabel;

        // A radio-button question overrides any choice mode passed in with SINGLE.
        if (questionType == QuestionType.TYPE_STRING_RADIOBUTTON) {
            // This type forces a single choice
            this.choiceMode = ChoiceMode.SINGLE;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel field for field. Subclass data follows, after
        // answers.
        dest.writeString(text);
        dest.writeString(choiceMode.name());
        dest.writeString(questionType.name());
        dest.writeByte((byte) (hasFeedback ? 1 : 0));
        dest.writeString(feedbackLabel);
        dest.writeInt(position);
        dest.writeInt(sequence);
        dest.writeParcelable(answers, flags);
    }

    private void readFromParcel(Parcel in) {
        text = in.readString();
        // valueOf throws on a name that is not a constant of the enum.
        choiceMode = ChoiceMode.valueOf(in.readString());
        questionType = QuestionType.valueOf(in.readString());
        hasFeedback = in.readInt() == 1;
        feedbackLabel = in.readString();
        position = in.readInt();
        sequence = in.readInt();
        answers = in.readParcelable(Bundle.class.getClassLoader());

        // Parse question specific variables
        readExtraFromParcel(in);
    }

    /**
     * Reads the extra data sent from the
     * subclasses over Parcel
     *
     * @param in the Parcel
     */
    protected abstract void readExtraFromParcel(Parcel in);

    /**
     * Sets the question position in the survey
     *
     * @param position The position to assign to this question
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public String getFeedbackLabel() {
        return feedbackLabel;
    }

    public boolean hasFeedback() {
        return hasFeedback;
    }

    /**
     * @return ChoiceMode with the possible options
     */
    public ChoiceMode getChoiceMode() {
        return choiceMode;
    }

    public String getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    /**
     * @return true if this question has been answered, false otherwise
     */
    public abstract boolean isAnswered();

    /**
     * Sets the answers for this question
     *
     * @param result arguments of this question
     */
    public abstract void setAnswers(Bundle result);

    /**
     * Converts a string into the respective ChoiceMode
     */
    public static ChoiceMode parseChoiceMode(String mode) {

        // Construct a Multiple choice mode
        if (mode.equalsIgnoreCase(ChoiceMode.MULTIPLE.toString())) {
            return ChoiceMode.MULTIPLE;
        }

        // Construct an Single choice mode
        if (mode.equalsIgnoreCase(ChoiceMode.SINGLE.toString())) {
            return ChoiceMode.SINGLE;
        }

        // Return a Single choice by default
        return ChoiceMode.SINGLE;
    }

    /**
     * Brands the current question strings with the new Brand
     */
    public abstract void setBrand(String newBrand);

    /**
     * Summarizes the question answer arguments
     *
     * @return Question answers
     */
    public abstract String getAnswerSummary();

    /**
     * Writes a given survey instance to an xml file
     *
     * @param xmlSerializer The XML Serializer
     */
    public abstract void writeToXml(XmlSerializer xmlSerializer);

    /**
     * Writes the feedback data into a valid
     * XML serializer
     *
     * @param xmlSerializer the XML serializer
     */
    public void writeFeedback(XmlSerializer xmlSerializer) {
        // XmlSerializer allows attributes only right after startTag. Callers must invoke this
        // before writing any child or text of the open tag. It reads answers, which must be set
        // whenever hasFeedback is true.
        if (hasFeedback) {
            try {
                // Retrieve the user feedback response
                String freeText = answers.getString("feedback");

                // Write the feedback
                xmlSerializer.attribute("", "feedback", freeText);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
