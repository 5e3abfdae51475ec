package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;

import java.util.ArrayList;

/**
 * Fragment used to inflate type of survey question string compound with radio buttons
 */
public class SurveyQuestionStringRadioFragment extends SurveyQuestionStringCompoundFragment {

    public static SurveyQuestionStringRadioFragment newInstance(Bundle bundle) {
        SurveyQuestionStringRadioFragment f = new SurveyQuestionStringRadioFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Unlike the parent, rows get no click listener or tag, so only the radio button itself
     * changes the selection, through onCheckedChanged.
     */
    @Override
    protected void setupLayout() {
        // Get Questions
        ArrayList<SurveyQuestion> questions = questionType.getQuestions();
        // Layout components
        RelativeLayout row;
        TextView question;
        RadioButton compoundButton;

        for (int i = 0; i < questions.size(); i++) {
            // Inflate
            row = (RelativeLayout) inflater.inflate(R.layout.survey_question_type_string_radiobutton, rowLayout, false);
            // Layout components
            question = (TextView) row.findViewById(R.id.tv_question);
            // The layout must hold a RadioButton with id rb_answer for this cast.
            compoundButton = (RadioButton) row.findViewById(R.id.rb_answer);
            // Text
            question.setText(questions.get(i).getText());
            // Compound button on check listener
            compoundButton.setOnCheckedChangeListener(this);
            // Save compound button to control selected items
            answerBoxes.add(compoundButton);

            rowLayout.addView(row);
        }
    }

}
