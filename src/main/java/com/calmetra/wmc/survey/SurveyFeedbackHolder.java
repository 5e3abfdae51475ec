package com.calmetra.wmc.survey;

import android.view.View;

/**
 * Registered on the question's scroll view while the feedback input has focus: after each layout
 * of the scroll view (for example when the keyboard opens) it scrolls the input to the top.
 */
class SurveyFeedbackHolder implements View.OnLayoutChangeListener {
    final SurveyQuestionFragment fragment;

    SurveyFeedbackHolder(SurveyQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Posted, so the scroll position is set once the layout pass has finished.
        fragment.scrollView.post(new ScrollOnLayoutRunnable(this));
    }
}
