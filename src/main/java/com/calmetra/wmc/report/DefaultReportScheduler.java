/*
 * Schedules the single alarm that later broadcasts to ReportAlarmReceiver, which decides whether
 * to show the rate popup. scheduleNextAlarm reads an interval in hours from the app module
 * argument and converts it to milliseconds. It then keeps a still-future target time from
 * preferences or computes now plus the interval, sets the alarm, and stores the target back. The
 * "not show again" preference, which the popup listeners and the receiver also use, makes the
 * method return without scheduling.
 */
package com.calmetra.wmc.report;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.report.ui.ReportAlarmReceiver;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.Calendar;

import obfuscated.AppModuleManager;

public class DefaultReportScheduler implements ReportScheduler
{

    private Context context;

    public DefaultReportScheduler()
    {
        this.context = WmcApplication.getContext();
    }

    /**
     * Schedule an alarm to run x time from now defined by the app modules configuration
     */
    @Override
    public void scheduleNextAlarm()
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "ReportManager",
                "Scheduling next report popup alarm");

        // Once this flag is set, whether from the popup checkbox or from a bad interval below, no
        // alarm is set.
        if (AppPreferences.getBoolean(context, "rate_and_report_pop_up_not_show_again",
                false))
        {
            return;
        }

        String hoursString = AppModuleManager.getInstance().getArgument("RateAndReport",
                "rate_and_report_pop_up_timer");
        int hoursToMilliseconds = 0;

        try
        {
            // Hours to milliseconds: for example "24" gives 24 × 1000 × 3600 = 86,400,000, and
            // "0.5" gives 1,800,000.
            hoursToMilliseconds = (int) (Float.parseFloat(hoursString) * 1000.0F * 3600.0F);
        }
        catch (NumberFormatException e)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "ReportManager",
                    "Error reading shedule timer from appmodules: " + e.toString());
            // An interval that fails to parse turns the popup off for good, so later calls stop at
            // the flag check above.
            AppPreferences
                    .putBoolean(context, "rate_and_report_pop_up_not_show_again", true);
            return;
        }

        long nextScheduleDate =
                AppPreferences.getLong(context, "rate_and_report_pop_up_next_schedule_date", 0L);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ReportManager",
                "nextScheduleDateMillis: " + nextScheduleDate);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ReportManager",
                "currentTimeMillis: " + System.currentTimeMillis());

        // A stored target that is still in the future is kept, so calling again before it fires
        // does not push the alarm later. The default 0 or a past time gives now plus the interval.
        if (nextScheduleDate < System.currentTimeMillis())
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MILLISECOND, hoursToMilliseconds);
            nextScheduleDate = cal.getTimeInMillis();
        }

        Intent intent = new Intent(context, ReportAlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
        // set replaces any earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, nextScheduleDate, pendingIntent);
        AppPreferences.putLong(context,
                "rate_and_report_pop_up_next_schedule_date", nextScheduleDate);
    }
}
