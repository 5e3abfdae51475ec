/*
 * Runnable that reruns the owner's scheduleNotification, posted two seconds after a call
 * terminates.
 */
package com.calmetra.wmc.upgradesystem;

class DelayedCheckTask implements Runnable
{
    final DefaultAppUpgradeManager owner;

    DelayedCheckTask(DefaultAppUpgradeManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.scheduleNotification();
    }
}
