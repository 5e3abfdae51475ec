package com.calmetra.wmc.control;

/**
 * Task that runs the configuration manager update off the calling thread
 */
class ConfigReloadTask implements Runnable
{
    final ControlManagerImpl owner;

    ConfigReloadTask(ControlManagerImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Runs on the new thread started by reconnect, not on the caller's thread.
        owner.configurationManager.updateNotificationToken(owner.context);
    }
}
