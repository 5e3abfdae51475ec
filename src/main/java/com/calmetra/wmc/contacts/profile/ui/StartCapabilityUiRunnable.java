package com.calmetra.wmc.contacts.profile.ui;

/**
 * Chained runnable of {@link StartCapabilityRunnable}. This object will be executed on the UI Thread
 */
class StartCapabilityUiRunnable implements Runnable
{
    final StartCapabilityRunnable parent;

    StartCapabilityUiRunnable(final StartCapabilityRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // The URI is passed as its original string, matching the string form that startAction
        // takes.
        parent.fragment.startAction(parent.capability, parent.uri.getOriginalString());
    }
}
