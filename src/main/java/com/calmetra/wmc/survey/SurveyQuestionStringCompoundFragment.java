/*
 * Shows a question's options as text rows, each with a compound button, and enforces selection
 * rules. An option whose question entry reports isChecked() excludes all other answers; otherwise
 * the question's choice mode allows one or several checked buttons. Row clicks and direct checks
 * both end in selectOption. Since selectOption calls setChecked on buttons whose listener is this
 * fragment, changes to other buttons re-enter it through onCheckedChanged. Position i of
 * answerBoxes matches question i, and that index is the string key under which save, restore and
 * collectAnswers store the button's checked state. setupLayout is protected so subclasses can
 * build rows with other button types over the same fields.
 */
package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;

import java.util.ArrayList;

/**
 * Fragment used to inflate type of survey question string compound (checkboxes and radiobuttons)
 */
public class SurveyQuestionStringCompoundFragment extends SurveyQuestionFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    protected LayoutInflater inflater;
    protected SurveyQuestionTypeStringCompound questionType;
    /**
     * Filled only by setupLayout; selectOption, onClick and the save and restore loops all address
     * it by option index.
     */
    protected ArrayList<CompoundButton> answerBoxes;

    /**
     * Creates a new instance.
     *
     * @param bundle Bundle with information about this SurveyQuestion
     * @return SurveyQuestionStringCompoundFragment class instance
     */
    public static SurveyQuestionStringCompoundFragment newInstance(Bundle bundle) {
        SurveyQuestionStringCompoundFragment f = new SurveyQuestionStringCompoundFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity != null && getView() != null && question != null && question instanceof SurveyQuestionTypeStringCompound) {
            questionType = (SurveyQuestionTypeStringCompound) question;
            inflater = activity.getLayoutInflater();
            answerBoxes = new ArrayList<>();

            // Set layout components
            setupLayout();
            addFeedbackField();
        }
    }

    /**
     * Set layout components
     */
    protected void setupLayout() {
        // Get Questions
        ArrayList<SurveyQuestion> questions = questionType.getQuestions();
        // Layout components
        RelativeLayout row;
        TextView question;
        CheckBox compoundButton;

        for (int i = 0; i < questions.size(); i++) {
            // Inflate
            row = (RelativeLayout) inflater.inflate(R.layout.survey_question_type_string_checkbox, rowLayout, false);
            // Layout components
            question = (TextView) row.findViewById(R.id.tv_question);
            compoundButton = (CheckBox) row.findViewById(R.id.cb_answer);
            // Text
            question.setText(questions.get(i).getText());
            // Row on click listener
            row.setOnClickListener(this);
            // The tag is the row's option index, which onClick reads back to find the matching
            // button.
            row.setTag(i);
            // Compound button on check listener
            compoundButton.setOnCheckedChangeListener(this);
            // Save compound button to control selected items
            answerBoxes.add(compoundButton);

            rowLayout.addView(row);
        }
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
        for (int i = 0; i < answerBoxes.size(); i++) {
            // For example, two options with only the second checked give "0"→false and "1"→true.
            outState.putBoolean("" + i, answerBoxes.get(i).isChecked());
        }
        // Save feedback field
        if (question.hasFeedback()) {
            outState.putString("feedback", feedbackInput.getText().toString());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs after onActivityCreated, so answerBoxes already exists here.
        if (savedInstanceState != null) {
            restoreAnswers(savedInstanceState);
        }
    }

    private void restoreAnswers(Bundle savedInstanceState) {
        // Restore all selected answers
        for (int i = 0; i < answerBoxes.size(); i++) {
            // Restoring with setChecked fires onCheckedChanged, so each restored value also passes
            // through selectOption; missing keys read as false.
            answerBoxes.get(i).setChecked(savedInstanceState.getBoolean("" + i));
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

    /**
     * Applies the requested state to the button at position in answerBoxes. Every path that sets
     * the button itself fires onCheckedChanged when the state actually changes. The nested call
     * then repeats the same steps on buttons that are already in place, and a setChecked with an
     * unchanged value fires no further callback.
     */
    private void selectOption(CompoundButton compoundButton, int position, boolean status) {

        // Hide keyboard
        hideKeyboard();

        // A flagged option clears every other answer
        if (questionType.getQuestions().get(position).isChecked()) {
            if (status) {
                // Checking a flagged option unchecks every other box; unchecking it leaves the
                // rest as they are.
                clearOthers(compoundButton);
            }
            compoundButton.setChecked(status);
        } else {
            if (status) {
                // Remove selection from flagged options and select current item
                ArrayList<SurveyQuestion> questions = questionType.getQuestions();

                // For example, with option 2 flagged and checked, checking option 0 first unchecks
                // option 2 here.
                for (int i = 0; i < questions.size(); i++) {
                    if (i != position && questions.get(i).isChecked()) {
                        answerBoxes.get(i).setChecked(false);
                    }
                }

                compoundButton.setChecked(status);
            }

            // Other logic for choice mode
            switch (questionType.getChoiceMode()) {
                // Clears every other button when the current one is checked, so at most one
                // stays checked.
                case SINGLE:
                    // For example, in SINGLE mode with A checked, clicking B checks B. The nested
                    // onCheckedChanged call for B then clears A, and A's own callback arrives with
                    // status false and only sets A to false again.
                    if (status) {
                        clearOthers(compoundButton);
                    }
                    compoundButton.setChecked(status);
                    break;
                case MULTIPLE:
                    // MULTIPLE leaves the other buttons untouched, apart from any flagged ones
                    // cleared above.
                    compoundButton.setChecked(status);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean selected) {
        // The button's position in answerBoxes is its option index.
        int i = answerBoxes.indexOf(buttonView);
        selectOption(buttonView, i, selected);
    }

    @Override
    public void onClick(View view) {
        int i = (Integer) view.getTag();
        CompoundButton compoundButton = answerBoxes.get(i);
        // A row click toggles its button's current state.
        boolean selected = !compoundButton.isChecked();
        selectOption(compoundButton, i, selected);
    }

    private void clearOthers(CompoundButton current) {
        // The comparison is by reference, so only the passed button keeps its state.
        for (CompoundButton other : answerBoxes) {
            if (other != current) {
                other.setChecked(false);
            }
        }
    }

    private void clearChecked() {
        for (CompoundButton compoundButton : answerBoxes) {
            compoundButton.setChecked(false);
        }
    }
}
