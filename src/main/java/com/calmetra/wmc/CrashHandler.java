/*
 * Handles an uncaught throwable by rendering its stack trace to a string and logging it as an
 * error, then splitting on WmcApplication.debuggable. In non-debuggable builds, if the app is
 * shown, it uses AlarmManager to schedule TabNavActivity to reopen, and then it ends the process
 * with exit code 2. In debuggable builds it asks the debug tools manager for a heap dump and then
 * hands the crash to the handler stored in the application's defaultExceptionHandler field.
 */
package com.calmetra.wmc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.calmetra.wmc.utils.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import obfuscated.DebugToolsManagerProvider;

class CrashHandler implements Thread.UncaughtExceptionHandler
{
    final WmcApplication application;

    CrashHandler(WmcApplication wmcApplication)
    {
        application = wmcApplication;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        // The trace is printed into an in-memory StringWriter so the whole text, causes included,
        // goes into a single log entry.
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        String stacktrace = writer.toString();

        ReportManagerAPI.log(LogLevel.LL_ERROR, "WmcApplication", "Exception [REVISION: 56175] caught=" + stacktrace);

        if (!WmcApplication.debuggable)
        {
            // schedule a restart of the app when it crashed in foreground
            if (application.getApplicationContext() != null && AppUtils.isApplicationShown())
            {
                ReportManagerAPI.log(LogLevel.LL_ERROR, "WmcApplication", "onForeground | " + throwable.getLocalizedMessage());

                Intent intent = new Intent(application.getApplicationContext(), TabNavActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(COMLib.getContext(), 192837, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
                // The trigger is an absolute elapsed-realtime value, set 500 ms from now so the
                // alarm fires after the process has exited. FLAG_ONE_SHOT lets the intent be
                // used once.
                mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendingIntent);
            }

            // exit process
            System.exit(2);
        }
        else
        {
            DebugToolsManagerProvider.getInstance().dumpHprof(throwable);
        }

        // Reached in practice only in debuggable builds, because System.exit does not return
        // normally; the stored handler then carries on with the crash.
        application.defaultExceptionHandler.uncaughtException(thread, throwable);
    }
}
