package com.calmetra.wmc.contacts.profile.ui;

/**
 * Runnable passed down to a different Runnable object that will be executed on the UI Thread.
 *
 * This Runnable is responsible to call
 * {@link ContactProfileBase#showCallComposerForUri(URI, boolean)} with the correct parameters.
 */
class CallComposerUiShowRunnable implements Runnable
{
    final CallComposerUiRunnable parent;

    CallComposerUiShowRunnable(final CallComposerUiRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // This runs through runOnUiThread, which executes it immediately when the caller is
        // already on the UI thread.
        parent.fragment.showCallComposerForUri(
                parent.uri,
                parent.reuseExisting);
    }
}
