package com.calmetra.wmc.contacts.profile.ui;

/**
 * Runnable passed down to a different Runnable object that will be executed on the UI Thread.
 *
 * This Runnable is responsible to call
 * {@link ContactProfileBase#showCallComposerForUri(URI, boolean)} with the correct parameters.
 */
class CallComposerShowRunnable implements Runnable
{
    final CallComposerBlacklistRunnable parent;

    CallComposerShowRunnable(final CallComposerBlacklistRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // Reads uri and reuseExisting from the originating CallComposerContactPointAction, so the composer
        // opens with the values captured at click time.
        parent.parentAction.fragment.showCallComposerForUri(
                parent.parentAction.uri,
                parent.parentAction.reuseExisting);
    }
}
