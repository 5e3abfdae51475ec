/*
 * Receives the result requested by CapabilitiesRequestRunnable and, if the activity exists and is
 * not finishing, posts ApplyTechRunnable to the UI thread.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.capabilities.Capabilities;

import obfuscated.CapabilitiesObserver;

class CapabilitiesCallback implements CapabilitiesObserver {

    final CapabilitiesRequestRunnable owner;

    CapabilitiesCallback(CapabilitiesRequestRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCapabilitiesUpdated(Capabilities capabilities) {
        // The capabilities argument is not read; the update only acts as a trigger.
        if (owner.owner.getActivity() != null && !owner.owner.getActivity().isFinishing()) {
            owner.owner.getActivity().runOnUiThread(new ApplyTechRunnable(this));
        }
    }
}
