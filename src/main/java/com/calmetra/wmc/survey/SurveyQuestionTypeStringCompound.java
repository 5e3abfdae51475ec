/*
 * Holds a survey question whose answer is one or more options from a fixed list, optionally backed
 * by a free feedback text, and writes the chosen answers as XML. Answers arrive as a Bundle whose
 * keys are option indexes as strings ("0", "1", ...) mapped to booleans, plus a "feedback" string,
 * and isAnswered and both XML writers read that same layout. The options list travels through a
 * Parcel after the base fields, and setBrand rewrites the question and option texts in place
 * before the report is written.
 */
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

/**
 * Survey question with a list of predefined answers or a free text answer.
 * When feedback is enabled and no predefined answer is selected, the feedback text is sent instead.
 */
public class SurveyQuestionTypeStringCompound extends SurveyBaseQuestion implements Parcelable {

   /**
    * Creator
    */
   public static final Creator<SurveyQuestionTypeStringCompound> CREATOR = new SurveyQuestionTypeStringCompoundCreator();

   /**
    * List of questions
    */
   private ArrayList<SurveyQuestion> questions;

   /**
    * Constructor
    *
    * @param text        of the question
    * @param choiceMode  of the question
    * @param questionType   of the question
    * @param hasFeedback of the question
    * @param feedbackText of the question
    * @param questions  questions
    */
   public SurveyQuestionTypeStringCompound(String text, ChoiceMode choiceMode, QuestionType questionType,
                                           boolean hasFeedback, String feedbackText, ArrayList<SurveyQuestion> questions) {
      super(text, choiceMode, questionType, hasFeedback, feedbackText);
      // The list is stored as given, not copied, so the entries setBrand replaces are replaced in
      // the caller's list too.
      this.questions = questions;
   }

   /**
    * Constructor from parcel
    *
    * @param in Parcel to deserialize object
    */
   public SurveyQuestionTypeStringCompound(Parcel in) {
      super(in);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeTypedList(questions);
   }

   @Override
   protected void readExtraFromParcel(Parcel in) {
      // readTypedList fills an existing list, so a fresh one is created here; it reads the list
      // that writeToParcel writes right after the base fields.
      questions = new ArrayList<>();
      in.readTypedList(questions, SurveyQuestion.CREATOR);
   }

   public ArrayList<SurveyQuestion> getQuestions() {
      return questions;
   }

   @Override
   public void setAnswers(Bundle answers) {
      this.answers = answers;
   }

   @Override
   public boolean isAnswered() {
      if (answers != null) {
         for (int i = 0; i < questions.size(); i++) {
            // Missing keys count as unselected. Example: three options and answers {"1": true}
            // return true at i = 1.
            if (answers.getBoolean(i + "", false)) {
               return true;
            }
         }
      }

      boolean feedback = false;
      // Reached only when no option is selected: a non-empty feedback string then counts as an
      // answer, but only if feedback is enabled.
      if (hasFeedback && answers != null) {
         String feed = answers.getString("feedback");
         feedback = (feed != null && !feed.isEmpty());
      }

      return feedback;
   }

   @Override
   public String getAnswerSummary() {
      // A null summary makes SurveyReport.validateQuestion skip brand propagation for this
      // question.
      return null;
   }

   @Override
   public void setBrand(String value) {
      // The placeholder is set to value at the end, so a second call swaps the previous brand for
      // the new one: brand A and then brand B leave B in the text.
      text = text.replace(brandPlaceholder, value);

      // The app name placeholder is replaced only in the question title, not in the option texts
      // below.
      text = text.replace(appNamePlaceholder, WmcApplication.getContext().getString(R.string.app_name));

      ListIterator<SurveyQuestion> questionIterator = questions.listIterator();
      while (questionIterator.hasNext()) {
         SurveyQuestion q = questionIterator.next();
         String questionText = q.getText();
         questionText = questionText.replace(brandPlaceholder, value);
         // Options are rebuilt rather than edited, keeping each one's checked state;
         // ListIterator.set swaps the entry without breaking the iteration.
         questionIterator.set(new SurveyQuestion(questionText, q.isChecked()));
      }

      brandPlaceholder = value;
   }

   @Override
   public void writeToXml(XmlSerializer serializer) {
      // Free text questions send only the feedback string; every other type sends the selected
      // options.
      if (questionType == QuestionType.TYPE_FREE_TEXT) {
         writeFreeTextAnswer(serializer);
      } else {
         writeSelectedAnswers(serializer);
      }
   }

   /**
    * Write the selected answers form questions to Xml
    *
    * @param serializer where answer are written
    */
   private void writeSelectedAnswers(XmlSerializer serializer) {

      try {
         if (answers != null) {
            serializer.startTag("", "Question");

            serializer.attribute("", "title", text);
            // The type is written as the enum ordinal, so reordering QuestionType changes the
            // reported numbers.
            serializer.attribute("", "type", questionType.ordinal() + "");

            int count = 0;
            for (int i = 0; i < questions.size(); i++) {
               // Each selected option becomes one Argument element carrying its text and the base
               // feedback data.
               if (answers.getBoolean(i + "")) {
                  serializer.startTag("", "Argument");

                  serializer.attribute("", "answer", questions.get(i).getText());

                  super.writeFeedback(serializer);

                  serializer.endTag("", "Argument");
                  count++;
               }
            }

            // Feedback is sent only as a fallback. Example: options 0 to 2 all false with feedback
            // "slow" give one Argument whose answer is "slow".
            if (hasFeedback && count == 0 && questions.size() != 0) {
               serializer.startTag("", "Argument");

               serializer.attribute("", "answer", answers.getString("feedback"));

               serializer.endTag("", "Argument");
            }

            serializer.endTag("", "Question");
         }
      } catch (IOException e) {
         // Write failures are printed and not rethrown, so the report goes on with the next
         // question.
         e.printStackTrace();
      }
   }

   /**
    * Write the free text answer to Xml
    *
    * @param serializer to write answer
    */
   private void writeFreeTextAnswer(XmlSerializer serializer) {

      try {
         // When no answers were set nothing is written, so the question is absent from the report.
         if (answers != null) {
            serializer.startTag("", "Question");

            serializer.attribute("", "title", text);
            serializer.attribute("", "type", questionType.ordinal() + "");

            serializer.startTag("", "Argument");

            serializer.attribute("", "answer", answers.getString("feedback"));

            serializer.endTag("", "Argument");
            serializer.endTag("", "Question");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
