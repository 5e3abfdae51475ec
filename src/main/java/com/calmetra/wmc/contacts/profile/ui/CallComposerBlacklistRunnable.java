package com.calmetra.wmc.contacts.profile.ui;

/**
 * Runnable sent to {@link BlackListUtils#showBlockedDialog(URI, Runnable, ServiceFeature)} that posts the opening of
 * the call composer to the UI Thread
 */
class CallComposerBlacklistRunnable implements Runnable
{
    final CallComposerContactPointAction parentAction;

    CallComposerBlacklistRunnable(final CallComposerContactPointAction parentAction)
    {
        this.parentAction = parentAction;
    }

    @Override
    public void run()
    {
        // isAdded is checked first so that getActivity is not null when isFinishing is called. A
        // detached fragment or finishing activity skips the composer.
        if (parentAction.fragment.isAdded() && !parentAction.fragment.getActivity().isFinishing())
        {
            parentAction.fragment.getActivity().runOnUiThread(new CallComposerShowRunnable(this));
        }
    }
}
