package com.calmetra.wmc.report;

import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.SettingsManager;

/**
 * Manager that manages everything connected to taking a report, settings, scheduler
 *
 */
@KeepProguard
public class ReportManager
{

    /**
     * Volatile so the double-checked lazy initialisation in getInstance publishes a fully built
     * scheduler to other threads.
     */
    private static volatile ReportScheduler sInstance = null;

    /**
     * Declare scheduler new instance
     *
     */
    public static ReportScheduler getInstance()
    {
        // The first check skips locking once the instance exists.
        if (sInstance == null)
        {
            synchronized (ReportManager.class)

            {
                // Checked again under the lock so two racing threads create only one
                // DefaultReportScheduler.
                if (sInstance == null)
                {
                    sInstance = new DefaultReportScheduler();
                }
            }
        }
        return sInstance;
    }

    /**
     * Init settings related to report system
     *
     */
    public static void bindSettings()
    {
        // These keys match the ids of the items ReportRateFragment builds.
        SettingsManager.getInstance().bindSetting("report_rate");
        SettingsManager.getInstance().bindSetting("setting_send_report");
        SettingsManager.getInstance().bindSetting("setting_report_issue");
    }
}
