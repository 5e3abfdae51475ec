/*
 * Ties the fragment's layoutListener to its scroll view only while the feedback field has focus:
 * gaining focus registers the listener on fragment.scrollView, and losing focus removes it.
 */
package com.calmetra.wmc.survey;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;

class FeedbackFocusListener implements View.OnFocusChangeListener {
    private final SurveyQuestionFragment fragment;

    FeedbackFocusListener(SurveyQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        ReportManagerAPI.debug("SurveyQuestionBaseFragment", "edFeedback OnFocusChangeListener hasFocus: " + hasFocus);
        // Because it is removed on focus loss, later layout changes of the scroll view no longer
        // reach layoutListener once the field is left.
        if (hasFocus) {
            fragment.scrollView.addOnLayoutChangeListener(fragment.layoutListener);
        } else {
            fragment.scrollView.removeOnLayoutChangeListener(fragment.layoutListener);
        }
    }
}
