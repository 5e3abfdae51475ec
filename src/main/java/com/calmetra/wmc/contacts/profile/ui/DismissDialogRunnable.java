package com.calmetra.wmc.contacts.profile.ui;

/**
 * Runnable to execute the disposal of this Dialog
 */
class DismissDialogRunnable implements Runnable
{
    final ContactProfileBase fragment;

    final boolean dismiss;

    DismissDialogRunnable(final ContactProfileBase fragment, final boolean dismiss)
    {
        this.fragment = fragment;
        this.dismiss = dismiss;
    }

    @Override
    public void run()
    {
        // With dismiss false this runnable does nothing. dismissAllowingStateLoss avoids the
        // exception that dismiss throws after instance state is saved.
        if (dismiss)
        {
            /*
             * Destroy the DialogFragment, as intended
             */
            fragment.dismissAllowingStateLoss();
        }
    }
}
