/*
 * Base for the survey question pages. onCreateView reads the question parcelable from the
 * arguments and inflates the shared question layout; onActivityCreated then binds the common
 * views, builds the layout and focus listeners, and fills in the number and title. Subclasses may
 * call addFeedbackField to append a feedback box, which onResume and onPause wire and unwire, and
 * they must implement collectAnswers. On tablets, a configuration change resets the card's side
 * margins.
 */
package com.calmetra.wmc.survey;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Base class to add some common methods to all question fragments
 */
public abstract class SurveyQuestionFragment extends Fragment {

    protected TextView numberView;
    protected TextView titleView;
    protected TextView feedbackTitleView;
    protected EditText feedbackInput;
    protected LinearLayout rowLayout;
    protected ScrollView scrollView;
    protected RelativeLayout cardLayout;

    /**
     * Set in onCreateView. When it is null, onActivityCreated binds no views and both listeners
     * stay null.
     */
    protected SurveyBaseQuestion question;
    protected FragmentActivity activity;

    /**
     * Both listeners are created in onActivityCreated and are used only when a feedback input
     * exists.
     */
    protected View.OnLayoutChangeListener layoutListener;
    protected View.OnFocusChangeListener focusListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set layout listeners
        activity = getActivity();
        // getActivity can return null when the fragment is detached. Without all three values, the
        // view setup is skipped.
        if (activity != null && getView() != null && question != null) {
            cardLayout = (RelativeLayout) getView().findViewById(R.id.questionCard);
            rowLayout = (LinearLayout) getView().findViewById(R.id.ll_questionRow);
            numberView = (TextView) getView().findViewById(R.id.tv_question_number);
            titleView = (TextView) getView().findViewById(R.id.tv_question_title);
            scrollView = (ScrollView) getView().findViewById(R.id.scrollView);

            layoutListener = new SurveyFeedbackHolder(this);
            focusListener = new FeedbackFocusListener(this);

            // Set title views
            setTitleViews();
        }
    }

    @Override
    public void onResume() {
        ReportManagerAPI.debug("SurveyQuestionBaseFragment", "onResume");

        // feedbackInput is set only by addFeedbackField, so questions without feedback skip the
        // listener wiring.
        if (feedbackInput != null) {
            // Re-attaches the layout listener when the input already has focus as the page
            // resumes.
            if (feedbackInput.hasFocus()) {
                scrollView.addOnLayoutChangeListener(layoutListener);
            }
            feedbackInput.setOnFocusChangeListener(focusListener);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        ReportManagerAPI.debug("SurveyQuestionBaseFragment", "onPause");

        if (feedbackInput != null) {
            // Removal runs even when onResume never attached the listener.
            scrollView.removeOnLayoutChangeListener(layoutListener);
            feedbackInput.setOnFocusChangeListener(null);
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets adjust margins; other devices keep the layout's values.
        if (DeviceUtils.isTabletDevice()) { // Tablet Device
            if (getView() != null) {
                if (cardLayout == null) {
                    cardLayout = (RelativeLayout) getView().findViewById(R.id.questionCard);
                }
                if (cardLayout != null) {
                    // The cast requires the card's parent to supply FrameLayout layout params.
                    android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) cardLayout.getLayoutParams();
                    if (lp != null) {
                        Resources r = activity.getResources();
                        float dimension = r.getDisplayMetrics().density;
                        // getDimension gives float pixels, and adding 0.5 before the int cast
                        // rounds to the nearest value: 15.6 becomes 16, not 15.
                        int marginLeft = (int) (r.getDimension(R.dimen.survey_card_left_margin) + 0.5f);
                        int marginRight = (int) (r.getDimension(R.dimen.survey_card_right_margin) + 0.5f);
                        lp.leftMargin = marginLeft;
                        lp.rightMargin = marginRight;
                        cardLayout.setLayoutParams(lp);
                    }
                }
            }
        }
    }

    private void setTitleViews() {
        // Shows the position followed by a dot, so position 3 displays "3.".
        numberView.setText(question.getPosition() + ".");
        titleView.setText(question.getText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the question to show
        question = (SurveyBaseQuestion) getArguments().getParcelable("question");

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.survey_question, container, false);
    }

    /**
     * @return An object containing the answers selected by the user
     */
    public abstract Bundle collectAnswers();

    /**
     * Needs onActivityCreated to have set activity and rowLayout. Only questions with feedback get
     * a field, and it is appended after the row's existing children.
     */
    protected void addFeedbackField() {
        if (question.hasFeedback()) {
            RelativeLayout feedback = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.survey_question_type_feedback, rowLayout, false);

            feedbackTitleView = (TextView) feedback.findViewById(R.id.tv_feedbacktitle);
            feedbackInput = (EditText) feedback.findViewById(R.id.et_feedback);

            // An empty or missing label hides the title instead of leaving a blank line.
            if (!TextUtils.isEmpty(question.getFeedbackLabel())) {
                feedbackTitleView.setText(question.getFeedbackLabel());
                feedbackTitleView.setVisibility(View.VISIBLE);
            } else {
                feedbackTitleView.setVisibility(View.GONE);
            }

            rowLayout.addView(feedback);
        }
    }

    /**
     * Acts only when the feedback input exists and holds focus: it hides the soft keyboard and
     * then clears that focus.
     */
    protected void hideKeyboard() {
        // Clear focus if question has feedback and it has focus
        if (question.hasFeedback()) {
            if (feedbackInput != null && feedbackInput.hasFocus()) {
                AppUtils.hideKeyboard(feedbackInput);
                feedbackInput.clearFocus();
            }
        }

    }
}
