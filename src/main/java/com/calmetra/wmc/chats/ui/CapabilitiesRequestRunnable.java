/*
 * First step of a chain. It asks the capabilities manager about the peer URI, and the callback
 * then posts ApplyTechRunnable to send the stored action.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.capabilities.CapabilitiesManager;

/**
 * Request an update of the capabilities for the current chat peer.
 */
class CapabilitiesRequestRunnable implements Runnable {

    final SingleChatFragment owner;
    /**
     * Text that is sent as a message once capabilities arrive.
     */
    final String action;

    CapabilitiesRequestRunnable(SingleChatFragment owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            CapabilitiesManager.getInstance().requestCapabilities(owner.contactUri, new CapabilitiesCallback(this));
        }
    }
}
