/*
 * Runnable that reruns the owner's scheduleNotification, posted two seconds after a call info
 * update.
 */
package com.calmetra.wmc.upgradesystem;

class DelayedCheckTaskAlt implements Runnable
{
    final DefaultAppUpgradeManager owner;

    DelayedCheckTaskAlt(DefaultAppUpgradeManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.scheduleNotification();
    }
}
