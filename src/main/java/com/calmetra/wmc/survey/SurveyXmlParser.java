/*
 * Builds a SurveyReport from survey XML by pull-parsing it event by event. A Question start tag
 * loads its attributes into static fields, and each following Argument tag adds entries to static
 * lists according to that question's type. The Question end tag builds the typed question, adds it
 * to the report if its delay in days has passed, and resets the fields. All state is static and
 * shared, so calls to parse must not overlap.
 */
package com.calmetra.wmc.survey;

import android.content.Context;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.survey.SurveyBaseQuestion.ChoiceMode;
import com.calmetra.wmc.survey.SurveyBaseQuestion.QuestionType;
import com.calmetra.wmc.utils.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Survey class helper to parse xml data.
 */

public class SurveyXmlParser {

    /**
     * Per-question state: set by readQuestion and the argument readers, read by addQuestionIfDue,
     * and cleared by reset.
     */
    private static SurveyReport report;
    private static ArrayList<SurveyQuestion> questions;
    private static ArrayList<String> answers;
    private static String title;
    private static ChoiceMode selectionMode;
    private static boolean allowFeedback;
    private static QuestionType questionType;
    private static Context context;
    private static String feedbackTitle;
    /**
     * Whole days that must pass since the first valid configuration before the question is added.
     * Zero or less means no delay.
     */
    private static int daysToShow;

    /**
     * Parses the xml input and creates a SurveyReport.
     *
     * @param context  current context.
     * @param xmlInput xml inputStream
     * @return A SurveyReport object built from xmlInput.
     */
    public static SurveyReport parse(Context context, InputStream xmlInput) {
        SurveyXmlParser.context = context;

        // Initialize structures
        questions = new ArrayList<SurveyQuestion>();
        // Fresh lists and a fresh report are made on each call. The per-question fields are
        // cleared only by reset at each Question end tag.
        answers = new ArrayList<String>();
        report = new SurveyReport(SurveyXmlParser.context);

        try {
            // Creates the XmlPullParser implementation
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(xmlInput, "UTF-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                processEvent(xpp, eventType);
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            // A malformed or unreadable stream ends parsing early. The report is still returned
            // with every question added before the error.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return report;
    }

    private static void processEvent(XmlPullParser xpp, int eventType) {
        switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.END_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                String tagName = xpp.getName();
                if (tagName.equalsIgnoreCase("Question")) {// Read question tag
                    readQuestion(xpp);

                } else if (tagName.equalsIgnoreCase("Argument")) {// Read argument tag
                    // Arguments are read with the type of the most recently opened Question, so
                    // they belong inside it.
                    readArgument(xpp, questionType);
                }
                break;
            case XmlPullParser.END_TAG:
                if (xpp.getName().equalsIgnoreCase("Question")) { // End of question tag
                    // The question is built only at its end tag, once all its Arguments are
                    // collected. reset runs whether or not the question was added.
                    addQuestionIfDue();
                    reset();
                }
                break;
            case XmlPullParser.TEXT:
                break;
        }
    }

    private static void addQuestionIfDue() {
        // Check if the user is allowed to answer a question yet (time restriction)
        long firstConfigurationTime = AppPreferences.getFirstValidConfiguration();

        // Added if no delay is set, or if a first configuration time exists and enough whole days
        // have passed. With daysToShow 7, 7.9 elapsed days truncate to 7 and pass, while 6.9 days
        // truncate to 6 and fail. A zero configuration time with a positive delay drops the
        // question.
        if (daysToShow <= 0 || (firstConfigurationTime != 0 && TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstConfigurationTime) >= daysToShow)) {
            switch (questionType) {
                case TYPE_STRING_IMAGE:
                    // Only the image type is given the answers list.
                    report.addQuestion(new SurveyQuestionTypeStringImage(title, selectionMode, questionType, allowFeedback, feedbackTitle, questions, answers));
                    break;
                case TYPE_FREE_TEXT:
                case TYPE_STRING_CHECKBOX:
                case TYPE_STRING_RADIOBUTTON:
                    // Free text, checkbox and radio share one class and are told apart by
                    // questionType.
                    report.addQuestion(new SurveyQuestionTypeStringCompound(title, selectionMode, questionType, allowFeedback, feedbackTitle, questions));
                    break;
                case TYPE_IMAGE_RATING:
                    report.addQuestion(new SurveyQuestionTypeImageRating(title, selectionMode, questionType, allowFeedback, feedbackTitle, questions));
                    break;
                case TYPE_NPS:
                    // NPS takes no argument list; the constant 10 is passed instead.
                    report.addQuestion(new SurveyQuestionTypeNps(title, selectionMode, questionType, allowFeedback, feedbackTitle, 10));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any parse failure marks the question INVALID, so its Arguments are ignored and its end tag
     * adds nothing.
     */
    private static void readQuestion(XmlPullParser xpp) {
        String type = "";
        String mode = "";

        try {
            type = xpp.getAttributeValue(null, "type");
            // A missing type attribute gives null, which parseInt rejects, so that case also ends
            // as INVALID.
            int typeIndex = Integer.parseInt(type);
            String daysString = xpp.getAttributeValue(null, "daysToShow");
            daysToShow = !TextUtils.isEmpty(daysString) ? Integer.parseInt(daysString) : 0;
            title = xpp.getAttributeValue(null, "title");
            mode = xpp.getAttributeValue(null, "selectionMode");

            allowFeedback = Boolean.parseBoolean(xpp.getAttributeValue(null, "allowFeedback"));
            // When feedback is off, feedbackTitle keeps its earlier value, which reset sets to
            // null.
            if (allowFeedback) {
                feedbackTitle = xpp.getAttributeValue(null, "feedbackTitle");
                // If feedback title is null a default message based on other label is set
                if (feedbackTitle == null) {
                    feedbackTitle = context.getString(R.string.survey_other) + ": ";
                }
            }

            // type is an ordinal into QuestionType, so 0 picks the first constant. An index
            // outside the enum throws and becomes INVALID, while fields set earlier, such as
            // title, keep their values.
            questionType = QuestionType.values()[typeIndex];
            selectionMode = SurveyBaseQuestion.parseChoiceMode(mode);

        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            questionType = QuestionType.INVALID;
        }
    }

    private static void readArgument(XmlPullParser xpp, QuestionType mode) {
        switch (mode) {
            case TYPE_STRING_IMAGE:
                readImageArgument(xpp);
                break;
            case TYPE_FREE_TEXT:
            case TYPE_STRING_CHECKBOX:
                readCheckboxArgument(xpp);
                break;
            case TYPE_IMAGE_RATING:
                readRatingArgument(xpp);
                break;
            case TYPE_NPS:
                readNps();
                break;
            case TYPE_STRING_RADIOBUTTON:
                readRadioArgument(xpp);
                break;
            default:
                break;

        }
    }

    /**
     * Adds one entry to each list, keeping questions and answers index-aligned.
     */
    private static void readImageArgument(XmlPullParser xpp) {
        String question = xpp.getAttributeValue(null, "question");
        String answer = xpp.getAttributeValue(null, "answer");
        questions.add(new SurveyQuestion(question, false));
        answers.add(answer);
    }

    private static void readCheckboxArgument(XmlPullParser xpp) {
        String question = xpp.getAttributeValue(null, "question");
        // mutex is false when the attribute is absent, since parseBoolean(null) returns false.
        boolean mutex = Boolean.parseBoolean(xpp.getAttributeValue(null, "mutex"));
        questions.add(new SurveyQuestion(question, mutex));
    }

    private static void readRatingArgument(XmlPullParser xpp) {
        String question = xpp.getAttributeValue(null, "question");
        questions.add(new SurveyQuestion(question, false));
    }

    private static void readRadioArgument(XmlPullParser xpp) {
        String question = xpp.getAttributeValue(null, "question");
        boolean mutex = Boolean.parseBoolean(xpp.getAttributeValue(null, "mutex"));
        questions.add(new SurveyQuestion(question, mutex));
    }

    private static void readNps() {
        // do nothing.
    }

    /**
     * New lists are made instead of clearing the old ones, so lists already passed to a built
     * question are left untouched.
     */
    private static void reset() {
        questions = new ArrayList<SurveyQuestion>();
        answers = new ArrayList<String>();
        title = null;
        selectionMode = null;
        allowFeedback = false;
        questionType = QuestionType.INVALID;
        feedbackTitle = null;
        daysToShow = 0;
    }
}
