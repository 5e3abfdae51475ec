/*
 * Holds a survey question whose options come with a parallel list of image references, and reports
 * the selected options as XML. Answers use the same Bundle layout as the compound question: option
 * indexes as string keys with boolean values, plus an optional "feedback" string. The text of the
 * first selected option is the answer summary, which SurveyReport uses as the brand for every
 * question.
 */
package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Survey question whose answers come with a list of images.
 */
public class SurveyQuestionTypeStringImage extends SurveyBaseQuestion implements Parcelable {

   /**
    * Creator
    */
   public static final Creator<SurveyQuestionTypeStringImage> CREATOR = new SurveyQuestionTypeStringImageCreator();

   /**
    * List of questions
    */
   private ArrayList<SurveyQuestion> questions;
   /**
    * List of images
    */
   private ArrayList<String> images;

   /**
    * Constructor
    *
    * @param text        of the question
    * @param choiceMode  of the question
    * @param questionType   of the question
    * @param hasFeedback of the question
    * @param feedbackText of the question
    * @param questions  questions
    * @param images  of questions
    */
   public SurveyQuestionTypeStringImage(String text, ChoiceMode choiceMode, QuestionType questionType,
                                        boolean hasFeedback, String feedbackText,
                                        ArrayList<SurveyQuestion> questions, ArrayList<String> images) {
      super(text, choiceMode, questionType, hasFeedback, feedbackText);
      this.questions = questions;
      // Both lists are kept as given; nothing in this class checks that they have the same length.
      this.images = images;
   }

   /**
    * Constructor from parcel
    *
    * @param in Parcel to deserialize object
    */
   public SurveyQuestionTypeStringImage(Parcel in) {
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
      // Images follow the options in the parcel, and readExtraFromParcel reads them back in that
      // same order.
      dest.writeStringList(images);
   }

   @Override
   protected void readExtraFromParcel(Parcel in) {
      questions = new ArrayList<>();
      images = new ArrayList<>();
      in.readTypedList(questions, SurveyQuestion.CREATOR);
      in.readStringList(images);
   }

   public ArrayList<SurveyQuestion> getQuestions() {
      return questions;
   }

   public ArrayList<String> getImages() {
      return images;
   }

   @Override
   public void setAnswers(Bundle answers) {
      this.answers = answers;
   }

   @Override
   public boolean isAnswered() {
      if (answers != null) {
         for (int i = 0; i < questions.size(); i++) {
            if (answers.getBoolean(i + "", false)) {
               return true;
            }
         }
      }

      boolean feedback = false;
      if (hasFeedback && answers != null) {
         String feed = answers.getString("feedback");
         feedback = (feed != null && !feed.isEmpty());
      }

      return feedback;
   }

   @Override
   public String getAnswerSummary() {
      if (answers != null) {
         for (int i = 0; i < questions.size(); i++) {
            // Returns the first selected option's text. Example: answers {"0": false, "2": true}
            // with three options return option 2's text; with none selected the result is null.
            if (answers.getBoolean(i + "", false)) {
               return questions.get(i).getText();
            }
         }
      }

      return null;
   }

   /**
    * The brand comes from this question's own answer, so its texts are left as they are.
    */
   @Override
   public void setBrand(String value) {
      // do nothing
   }

   @Override
   public void writeToXml(XmlSerializer serializer) {

      try {

         // Unlike the compound question, the Question element is written even when no option is
         // selected, then with no Argument children.
         serializer.startTag("", "Question");

         serializer.attribute("", "title", text);
         serializer.attribute("", "type", questionType.ordinal() + "");

         for (int i = 0; i < questions.size(); i++) {
            // Feedback is written inside each selected option's Argument, never on its own.
            if (answers.getBoolean(i + "")) {
               serializer.startTag("", "Argument");

               serializer.attribute("", "answer", questions.get(i).getText());

               super.writeFeedback(serializer);

               serializer.endTag("", "Argument");
            }
         }

         serializer.endTag("", "Question");

      } catch (IOException e) {
         // The IOException is printed and not rethrown.
         e.printStackTrace();
      }
   }
}
