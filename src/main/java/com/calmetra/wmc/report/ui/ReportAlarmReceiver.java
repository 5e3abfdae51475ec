/*
 * Receives the alarm set by DefaultReportScheduler and picks one outcome from the app's state. It
 * does nothing when "not show again" is set, and reschedules while SettingsListActivity is
 * showing. When the app is not shown it stores a "rate_pop_up_show" preference; in the foreground
 * it shows the rate popup.
 */
package com.calmetra.wmc.report.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.report.ReportManager;
import com.calmetra.wmc.settings.ui.SettingsListActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Broadcast receiver that shows the popup
 *
 */
public class ReportAlarmReceiver extends BroadcastReceiver
{
    /**
     * Called when the alarm is fired, and shows the popup accordingly
     *
     * @param  context Context from the caller
     * @param  intent Intent from the caller
     */

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ReportAlarmReceiver", "report alarm fired!");

        // This is the same flag the scheduler and popup listeners use; once it is set, the cycle
        // ends with no new alarm.
        if (AppPreferences.getBoolean(context, "rate_and_report_pop_up_not_show_again", false))
        {
            return;
        }

        if (AppUtils.isActivityShowing(SettingsListActivity.class))
        {
            // The fired target is already in the past, so this sets a fresh target one interval
            // from now.
            ReportManager.getInstance().scheduleNextAlarm();
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ReportAlarmReceiver",
                    "report is currently being taken, scheduleNextAlarm");
        }
        else if (!AppUtils.isApplicationShown())
        {
            // The deferral is only recorded in preferences; no new alarm is set on this path.
            AppPreferences.putBoolean(context, "rate_pop_up_show", true);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ReportAlarmReceiver",
                    "App in background, show popup next time app opens");
        }
        else if (!CallsManager.getInstance().isVoipCallActive())
        {
            // In the foreground, the popup is shown only when no VoIP call is active.
            RatePopupDialog.showRatePopup(context);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ReportAlarmReceiver",
                    "App in foreground, show popup");
        }
    }
}
