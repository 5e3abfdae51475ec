package com.calmetra.wmc.survey;

import com.calmetra.wmc.components.actionbar.ActionItem;

class SurveyPreviousAction implements ActionItem.OnActionListener {
    final SurveyActivity activity;

    SurveyPreviousAction(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // Delegates entirely to the activity, which goes back one question.
        activity.goToPreviousQuestion();
    }
}
