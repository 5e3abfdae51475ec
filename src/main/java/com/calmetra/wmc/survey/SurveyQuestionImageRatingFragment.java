/*
 * Builds one row per option of an image rating question, each with an image and a rating bar, and
 * keeps the bars in a list whose positions match the options. A single routine, saveRatings,
 * writes each bar's progress under its index as a string key ("0", "1", ...) plus the feedback
 * text. It serves both saved instance state and collectAnswers, and restoreRatings reads the same
 * keys back. Rows are built only when the base fragment has an activity, a view and a question of
 * the image rating type.
 */
package com.calmetra.wmc.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.AppUtils;

import java.util.ArrayList;

/**
 * Fragment used to inflate type of survey image rating
 */
public class SurveyQuestionImageRatingFragment extends SurveyQuestionFragment {

    private LayoutInflater inflater;
    private SurveyQuestionTypeImageRating questionType;
    /**
     * Position i holds the bar of option i, so the index is also the bundle key for that bar.
     */
    private ArrayList<RatingBar> ratingBars;

    /**
     * Creates a new instance.
     *
     * @param bundle Bundle with information about this SurveyQuestion
     * @return SurveyQuestionImageRatingFragment class instance
     */
    public static SurveyQuestionImageRatingFragment newInstance(Bundle bundle) {
        SurveyQuestionImageRatingFragment f = new SurveyQuestionImageRatingFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity != null && getView() != null && question != null && question instanceof SurveyQuestionTypeImageRating) {
            questionType = (SurveyQuestionTypeImageRating) question;
            inflater = activity.getLayoutInflater();
            ratingBars = new ArrayList<>();

            // Set layout components
            setupLayout();
            addFeedbackField();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            saveRatings(outState);
        }
    }

    private void saveRatings(Bundle outState) {
        // Save all selected ratings of each image
        for (int i = 0; i < ratingBars.size(); i++) {
            // For example, three options rated 4, 0 and 2 produce the keys "0"→4, "1"→0 and "2"→2.
            outState.putInt("" + i, ratingBars.get(i).getProgress());
        }
        // Save feedback field
        if (question.hasFeedback()) {
            outState.putString("feedback", feedbackInput.getText().toString());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The fragment lifecycle calls onViewStateRestored after onActivityCreated, so the bars
        // built in setupLayout already exist when their saved progress is applied.
        if (savedInstanceState != null) {
            restoreRatings(savedInstanceState);
        }
    }

    private void restoreRatings(Bundle savedInstanceState) {
        // Restore all selected ratings of each image
        for (int i = 0; i < ratingBars.size(); i++) {
            // A missing key reads as 0, so a bar with no saved value is set to progress 0.
            ratingBars.get(i).setProgress(savedInstanceState.getInt("" + i));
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
        ArrayList<SurveyQuestion> options = questionType.getOptions();

        // Each row is inflated against rowLayout only for its layout parameters and is attached by
        // the addView below, so it is added exactly once.
        for (int i = 0; i < options.size(); i++) {
            // Inflate
            RelativeLayout baseLayout = (RelativeLayout) inflater.inflate(R.layout.survey_question_type_image_rating, rowLayout, false);
            // Layout components
            ImageView iv = (ImageView) baseLayout.findViewById(R.id.iv_question);
            RatingBar rb = (RatingBar) baseLayout.findViewById(R.id.rb_answer);
            // Image
            iv.setImageResource(BaseActivity.getThemeAttributeResourceId(AppUtils.getColorResourceId(options.get(i).getText())));
            iv.setVisibility(View.VISIBLE);
            // Save rating bar to control selected items
            ratingBars.add(rb);

            rowLayout.addView(baseLayout);
        }
    }

    @Override
    public Bundle collectAnswers() {
        // Reusing saveRatings gives the answers bundle exactly the keys used for saved instance
        // state.
        Bundle answersBundle = new Bundle();
        saveRatings(answersBundle);
        return answersBundle;
    }
}
