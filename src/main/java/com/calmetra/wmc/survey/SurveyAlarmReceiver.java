package com.calmetra.wmc.survey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Class that receives the survey alarm triggers and decides
 * whether the survey pop up should trigger or not
 */
public class SurveyAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "SurveyAlarmReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "feedback survey alarm fired!" );

        // Once the user opts out, every later alarm is ignored.
        if (!AppPreferences.getBoolean(context, "survey_pop_up_not_show_again", false)) {
            if (AppUtils.isActivityShowing(SurveyActivity.class)) {
                // Since the survey is currently being
                // taken, we schedule another alarm
                SurveyPopUp.scheduleSurveyPopUp(context);
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "survey is currently being taken, scheduleNextAlarm" );
            } else {
                if (!AppUtils.isApplicationShown()) {
                    // Set a flag to show the PopUp when the
                    // app returns to the foreground
                    AppPreferences.putBoolean(context, "survey_pop_up_show", true);
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "App in background, show popup next time app opens" );
                } else {
                    // Check if the current user is in a call
                    if (!CallsManager.getInstance().isVoipCallActive()) {
                        // Show the Survey Pop Up
                        SurveyPopUp.showSurveyPopUp(context);
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "App in foreground, show popup" );
                    } else {
                        // The user is in a call, so we schedule another alarm
                        SurveyPopUp.scheduleSurveyPopUp(context);
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "call is active, scheduleNextAlarm" );
                    }
                }
            }
        }
    }
}
