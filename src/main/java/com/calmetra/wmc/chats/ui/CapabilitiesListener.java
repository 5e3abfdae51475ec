/*
 * Capabilities observer tied to one chat fragment and one contact URI. Each update is logged, and
 * while the fragment is added and has an activity, a CallDialogTask is posted to the UI thread;
 * that task reads the owner and uri fields.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.Capabilities;

import obfuscated.CapabilitiesObserver;

class CapabilitiesListener implements CapabilitiesObserver {

    final SingleChatFragment owner;
    final URI uri;

    CapabilitiesListener(SingleChatFragment owner, URI uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void onCapabilitiesUpdated(Capabilities capabilities) {
        ReportManagerAPI.debug(owner.TAG, "on capabilities updated: " + capabilities);
        // The update may arrive after the fragment has left its activity; in that case only a
        // warning is logged.
        if (owner.getActivity() != null && !owner.isDetached() && owner.isAdded()) {
            owner.getActivity().runOnUiThread(new CallDialogTask(this));
        } else {
            ReportManagerAPI.warn(owner.TAG, "invalid activity state");
        }
    }
}
