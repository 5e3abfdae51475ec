package com.calmetra.wmc.report;

/**
 * The scheduling contract for the rate popup; ReportManager.getInstance returns the single
 * implementation.
 */
public interface ReportScheduler
{

    /**
     * Schedule an alarm to run x time from now defined by the app modules configuration
     */
    void scheduleNextAlarm();
}
