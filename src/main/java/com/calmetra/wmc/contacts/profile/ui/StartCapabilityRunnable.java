/*
 * Defers starting a service feature for a URI: when run, it posts StartCapabilityUiRunnable to the
 * UI thread, which calls startAction with the stored capability and the URI's original string.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.ServiceFeature;

/**
 * Runnable object to execute the start of a feature-specific activity
 */
class StartCapabilityRunnable implements Runnable
{
    final ContactProfileBase fragment;

    final ServiceFeature capability;

    final URI uri;

    StartCapabilityRunnable(final ContactProfileBase fragment, final ServiceFeature capability, final URI uri)
    {
        this.fragment = fragment;
        this.capability = capability;
        this.uri = uri;
    }

    @Override
    public void run()
    {
        // isAdded is tested first, so getActivity is only touched while the fragment is attached.
        if (fragment.isAdded() && !fragment.getActivity().isFinishing())
        {
             fragment.getActivity().runOnUiThread(new StartCapabilityUiRunnable(this));
        }
    }
}
