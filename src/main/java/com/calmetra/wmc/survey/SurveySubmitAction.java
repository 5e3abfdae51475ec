package com.calmetra.wmc.survey;

import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppPreferences;

class SurveySubmitAction implements ActionItem.OnActionListener {
    final SurveyActivity activity;

    SurveySubmitAction(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // The report task starts before finish(), and the flag makes later scheduleSurveyPopUp
        // calls return early.
        int currentPage = activity.viewPager.getCurrentItem();
        // Only the last page submits. On any other page this does nothing.
        if (activity.isLastPage(currentPage)) {
            //  Sends the request with the report
            activity.new SendReportTask().execute();

            // Do not show the pop up again once the survey was submitted.
            AppPreferences.putBoolean(activity.getApplicationContext(), "survey_pop_up_not_show_again", true);

            // Close survey
            activity.finish();
        }
    }
}
