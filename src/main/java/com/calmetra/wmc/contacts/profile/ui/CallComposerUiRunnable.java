/*
 * Queues the opening of the call composer on the UI thread; CallComposerUiShowRunnable later reads
 * fragment, uri and reuseExisting back from this object.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.URI;

/**
 * Runnable object to execute the opening of a call composer view
 */
class CallComposerUiRunnable implements Runnable
{
    final ContactProfileBase fragment;

    final URI uri;

    final boolean reuseExisting;

    CallComposerUiRunnable(final ContactProfileBase fragment, final URI uri, final boolean reuse)
    {
        this.fragment = fragment;
        this.uri = uri;
        this.reuseExisting = reuse;
    }

    @Override
    public void run()
    {
        // isAdded is tested first, so getActivity is only called while the fragment is attached,
        // and nothing is posted once the activity is finishing.
        if (fragment.isAdded() && !fragment.getActivity().isFinishing())
        {
            fragment.getActivity().runOnUiThread(new CallComposerUiShowRunnable(this));
        }
    }
}
