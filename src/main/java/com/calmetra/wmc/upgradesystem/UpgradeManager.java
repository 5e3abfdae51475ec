/*
 * Contract for refreshing upgrade state, scheduling notices and reading the current UpgradeInfo.
 */
package com.calmetra.wmc.upgradesystem;

public interface UpgradeManager
{
    void refreshUpgradeState();

    void scheduleNotification();

    AppUpgradeManager.UpgradeInfo getUpgradeInfo();

    void rescheduleNotification();
}
