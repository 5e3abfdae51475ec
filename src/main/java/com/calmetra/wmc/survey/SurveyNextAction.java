/*
 * Action-bar listener that moves the survey forward one question by delegating to the owning
 * activity's goToNextQuestion.
 */
package com.calmetra.wmc.survey;

import com.calmetra.wmc.components.actionbar.ActionItem;

class SurveyNextAction implements ActionItem.OnActionListener {
    final SurveyActivity activity;

    SurveyNextAction(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.goToNextQuestion();
    }
}
