/*
 * Shows each option of a string-image question as a row with a label, an image button and a bottom
 * line, and tracks answers through the views' selected state rather than checked buttons. Three
 * parallel lists hold these views, with index i belonging to option i. onClick and
 * restoreSelections update all three together, so a row's button, line and label share one state.
 * The choice mode decides whether a click clears every row first or only toggles the clicked row.
 * saveSelections stores each button's selected flag under its index as a string key plus the
 * feedback text, for both instance state and collectAnswers.
 */
package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppUtils;

import java.util.ArrayList;

/**
 * Fragment used to inflate type of survey string image
 */
public class SurveyQuestionStringImageFragment extends SurveyQuestionFragment implements View.OnClickListener {

    private LayoutInflater inflater;
    private SurveyQuestionTypeStringImage questionType;
    private ArrayList<ImageButton> answerButtons;
    private ArrayList<View> bottomLines;
    /**
     * The three lists grow in step in setupLayout, so one index reaches the button, bottom line
     * and label of the same row.
     */
    private ArrayList<View> labelViews;

    /**
     * Creates a new instance.
     *
     * @param bundle Bundle with information about this SurveyQuestion
     * @return SurveyQuestionStringImageFragment class instance
     */
    public static SurveyQuestionStringImageFragment newInstance(Bundle bundle) {
        SurveyQuestionStringImageFragment f = new SurveyQuestionStringImageFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity != null && getView() != null && question != null && question instanceof SurveyQuestionTypeStringImage) {
            questionType = (SurveyQuestionTypeStringImage) question;
            inflater = activity.getLayoutInflater();
            answerButtons = new ArrayList<>();
            bottomLines = new ArrayList<>();
            labelViews = new ArrayList<>();

            // Set layout components
            setupLayout();
            addFeedbackField();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            saveSelections(outState);
        }
    }

    private void saveSelections(Bundle outState) {
        // Save all selected images
        for (int i = 0; i < answerButtons.size(); i++) {
            // Only the button's flag is stored; restoreSelections copies it onto the line and the
            // label as well.
            outState.putBoolean("" + i, answerButtons.get(i).isSelected());
        }
        // Save feedback field
        if (question.hasFeedback()) {
            outState.putString("feedback", feedbackInput.getText().toString());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs after onActivityCreated, so the three lists are already filled.
        if (savedInstanceState != null) {
            restoreSelections(savedInstanceState);
        }
    }

    private void restoreSelections(Bundle savedInstanceState) {
        // Restore all selected images
        for (int i = 0; i < answerButtons.size(); i++) {
            // A missing key reads as false, which leaves all three views of that row unselected.
            answerButtons.get(i).setSelected(savedInstanceState.getBoolean("" + i));
            bottomLines.get(i).setSelected(savedInstanceState.getBoolean("" + i));
            labelViews.get(i).setSelected(savedInstanceState.getBoolean("" + i));
        }
        // Restore feedback field
        if (question.hasFeedback()) {
            feedbackInput.setText(savedInstanceState.getString("feedback"));
        }
    }

    /**
     * Set layout components
     */
    private void setupLayout() {
        // Get options text and images
        ArrayList<SurveyQuestion> options = questionType.getQuestions();
        ArrayList<String> images = questionType.getImages();
        // Layout components
        RelativeLayout baseLayout;
        TextView label;
        ImageButton ib;
        View bottomLine;

        // Rows are made only for indexes present in both lists. For example, four options and
        // three images give three rows, and the fourth option is not shown.
        int nItems = Math.min(options.size(), images.size());

        for (int i = 0; i < nItems; i++) {
            // Inflate
            baseLayout = (RelativeLayout) inflater.inflate(R.layout.survey_question_type_string_image, rowLayout, false);
            // Layout components
            label = (TextView) baseLayout.findViewById(R.id.tv_question);
            ib = (ImageButton) baseLayout.findViewById(R.id.ib_answer);
            bottomLine = baseLayout.findViewById(R.id.iv_bottom_selected_line);
            // Text
            label.setText(options.get(i).getText());
            // Image
            ib.setImageResource(AppUtils.getDrawableResourceId(images.get(i).toLowerCase()));
            // Listeners
            baseLayout.setOnClickListener(this);
            ib.setOnClickListener(this);
            ib.setTag(i);
            // Save button to control selected items
            answerButtons.add(ib);
            bottomLines.add(bottomLine);
            labelViews.add(label);

            rowLayout.addView(baseLayout);
        }
    }

    @Override
    public void onClick(View view) {
        // When row is clicked, get image button
        ImageButton button = (ImageButton) view.findViewById(R.id.ib_answer);

        // A clicked view with no ib_answer view in its tree does nothing.
        if (button != null) {
            // Hide keyboard
            hideKeyboard();

            switch (questionType.getChoiceMode()) {
                case SINGLE:
                    // Select item and deselect other items
                    boolean status = !button.isSelected();
                    // Deselect other images
                    deselectAnswerButtons();
                    // Buttons, lines and labels are cleared together so each row's three views
                    // stay in the same state.
                    deselectBottomLines();
                    deselectLabels();
                    // Select item
                    button.setSelected(status);
                    bottomLines.get((Integer) button.getTag()).setSelected(status);
                    labelViews.get((Integer) button.getTag()).setSelected(status);
                    break;
                case MULTIPLE:
                    // Select/Deselect items
                    status = !button.isSelected();
                    // For example, in MULTIPLE mode with rows 0 and 2 selected, clicking row 2
                    // deselects only row 2.
                    button.setSelected(status);
                    bottomLines.get((Integer) button.getTag()).setSelected(status);
                    labelViews.get((Integer) button.getTag()).setSelected(status);
                    break;
            }
        }
    }

    @Override
    public Bundle collectAnswers() {
        Bundle answersBundle = new Bundle();
        // The answers bundle uses the same keys as the saved instance state.
        saveSelections(answersBundle);
        return answersBundle;
    }

    /**
     * Deselect ImageButtons from question
     */
    private void deselectAnswerButtons() {
        for (ImageButton button : answerButtons) {
            button.setSelected(false);
        }
    }

    /**
     * Deselect question bottom line
     */
    private void deselectBottomLines() {
        for (View bottomLine : bottomLines) {
            bottomLine.setSelected(false);
        }
    }

    /**
     * Deselect questions labels
     */
    private void deselectLabels() {
        for (View label : labelViews) {
            label.setSelected(false);
        }
    }

}
