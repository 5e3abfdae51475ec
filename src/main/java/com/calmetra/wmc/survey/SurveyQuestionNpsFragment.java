package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;

import java.util.ArrayList;

/**
 * Fragment used to inflate type of survey NPS
 */
public class SurveyQuestionNpsFragment extends SurveyQuestionFragment {

    /**
     * Shows a row of numbered radio buttons, one per option, plus an optional feedback field.
     */
    private LayoutInflater inflater;
    private SurveyQuestionTypeNps questionType;
    private ArrayList<CompoundButton> answerButtons;

    /**
     * Creates a new instance.
     *
     * @param bundle Bundle with information about this SurveyQuestion
     * @return SurveyQuestionNpsFragment class instance
     */
    public static SurveyQuestionNpsFragment newInstance(Bundle bundle) {
        SurveyQuestionNpsFragment f = new SurveyQuestionNpsFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are built only here, before onViewStateRestored reads answerButtons.
        if (activity != null && getView() != null && question != null && question instanceof SurveyQuestionTypeNps) {
            questionType = (SurveyQuestionTypeNps) question;
            inflater = activity.getLayoutInflater();
            answerButtons = new ArrayList<>();

            // Set layout components
            setupLayout();
            addFeedbackField();
        }
    }

    /**
     * Set layout components
     */
    private void setupLayout() {
        // Number of scale points. Labels run from 1 to nItems, so 10 gives "1" to "10".
        int nItems = questionType.getOptionCount();
        LinearLayout npsQuestionLayout;
        LinearLayout npsQuestionComponentLayout;
        RelativeLayout baseLayout;
        SurveyFrameTouchRadio frameTouchRadio;

        // Inflate parent layout NPS question
        baseLayout = (RelativeLayout) inflater.inflate(R.layout.survey_question_type_nps, rowLayout, false);

        // Layout component that contains NPS components
        npsQuestionLayout = (LinearLayout) baseLayout.findViewById(R.id.ll_nps);

        // Special class to allow radio button to be selected by touching outside (inside nps_question_layout)
        frameTouchRadio = (SurveyFrameTouchRadio) baseLayout.findViewById(R.id.frameTouchRadio);

        // Display NPS widgets
        LinearLayout.LayoutParams weightLayout;
        TextView tv;
        RadioButtonCenter rb;
        for (int i = 0; i < nItems; i++) {
            // Inflate NPS
            npsQuestionComponentLayout = (LinearLayout) inflater.inflate(R.layout.survey_question_nps_component,
                    npsQuestionLayout, false);

            // Inflating with npsQuestionLayout as parent is what makes these
            // LinearLayout.LayoutParams, so the cast relies on it.
            weightLayout = (LinearLayout.LayoutParams) npsQuestionComponentLayout.getLayoutParams();
            // Every point gets equal weight, so the nItems points share the row width evenly.
            weightLayout.weight = 1f;

            // Layout components
            tv = (TextView) npsQuestionComponentLayout.findViewById(R.id.tv_question);
            rb = (RadioButtonCenter) npsQuestionComponentLayout.findViewById(R.id.rb_answer);

            // Set text
            tv.setText("" + (i + 1));
            // Add to radio button list
            answerButtons.add(rb);
            // Add each NPS info to NPS general layout
            npsQuestionLayout.addView(npsQuestionComponentLayout, weightLayout);
        }

        // Provide radio button list to Touch Select Radio class
        frameTouchRadio.setRadioList(answerButtons);

        // The whole NPS block goes into rowLayout as a single row.
        rowLayout.addView(baseLayout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            saveAnswers(outState);
        }
    }

    private void saveAnswers(Bundle outState) {
        // Save all selected answers
        for (int i = 0; i < answerButtons.size(); i++) {
            // One boolean per point, keyed by 0-based index. collectAnswers returns this same
            // layout.
            outState.putBoolean("" + i, answerButtons.get(i).isChecked());
        }
        // Save feedback field
        if (question.hasFeedback()) {
            outState.putString("feedback", feedbackInput.getText().toString());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            restoreAnswers(savedInstanceState);
        }
    }

    private void restoreAnswers(Bundle savedInstanceState) {
        // Restore all selected answers
        for (int i = 0; i < answerButtons.size(); i++) {
            // getBoolean returns false for a missing key, so absent entries leave the point
            // unchecked.
            answerButtons.get(i).setChecked(savedInstanceState.getBoolean("" + i));
        }
        // Restore feedback field
        if (question.hasFeedback()) {
            feedbackInput.setText(savedInstanceState.getString("feedback"));
        }
    }

    @Override
    public Bundle collectAnswers() {
        Bundle answersBundle = new Bundle();
        saveAnswers(answersBundle);
        return answersBundle;
    }
}
