package com.calmetra.wmc.survey;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.Calendar;

import obfuscated.AppModuleManager;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Survey Dialog that is shown to the user.
 */

public class SurveyPopUp {

    /**
     * Initiates the survey pop up dialog.
     *
     * @param context the context.
     */
    public static void showSurveyPopUp(Context context) {

        // Checkbox mode is what the Yes and No listeners read through isCheckboxChecked to decide
        // whether to stop future pop ups.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                .setInputText("survey_pop_up_dialog_id")
                .setSubtitle(context.getString(R.string.survey))
                .setPositiveButton(context.getString(R.string.survey_pop_up_timer_message))
                .setMode(DialogOptions.DialogMode.CHECKBOX)
                .setNegativeButton(context.getString(R.string.dialog_dont_show_again))
                .setFullscreen(true)
                .addButton(context.getString(R.string.dialog_no), DialogButton.ButtonType.BUTTON_NEGATIVE, new SurveyPopUpNoListener(context))
                .addButton(context.getString(R.string.dialog_yes), DialogButton.ButtonType.BUTTON_POSITIVE, new SurveyPopUpYesListener(context))
                .build());
    }

    /**
     * Schedules an alarm to show the survey pop up dialog.
     *
     * @param context the context.
     */
    public static void scheduleSurveyPopUp(Context context) {
        // Do not schedule pop up if user decided not to show it anymore.
        if (AppPreferences.getBoolean(context, "survey_pop_up_not_show_again", false)) {
            return;
        }

        int scheduleTimer = 0;
        String timerString = AppModuleManager.getInstance().getArgument("Survey", "survey_pop_up_timer");
        float scheduleTimerFloat = 0.0f;
        try {
            scheduleTimerFloat = Float.parseFloat(timerString);
        } catch (NumberFormatException e) {
            // A timer that does not parse turns the pop up off for good, using the same flag the
            // user's own choice sets.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "SurveyUtils", "Error reading shedule timer from appmodules: " + e.toString());
            // Not valid value obtained from app modules, do not schedule alarm.
            AppPreferences.putBoolean(context, "survey_pop_up_not_show_again", true);
            return;
        }

        // The timer is in hours: 0.5 gives 1,800,000 ms and 24 gives 86,400,000 ms. The int cast
        // saturates, so anything above about 596.5 hours becomes Integer.MAX_VALUE ms, roughly
        // 24.8 days.
        scheduleTimer = (int) (scheduleTimerFloat * 1000f * 3600f);
        // A stored date still in the future is kept, so calling this again does not push the pop
        // up back.
        long scheduleDate = AppPreferences.getLong(context, "survey_pop_up_next_schedule_date", 0L);

        // If schedule date is not valid, add the timer to current date and set it as schedule date.
        if (scheduleDate < System.currentTimeMillis()) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MILLISECOND, scheduleTimer);
            scheduleDate = cal.getTimeInMillis();
        }

        // Request code 0 with the same intent yields the same PendingIntent, so each call replaces
        // the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context,
                SurveyAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager managerAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC uses wall clock time and does not wake the device.
        managerAlarm.set(AlarmManager.RTC, scheduleDate, pendingIntent);

        // Stored so later calls reuse this date until it has passed.
        AppPreferences.putLong(context, "survey_pop_up_next_schedule_date", scheduleDate);
    }

}
