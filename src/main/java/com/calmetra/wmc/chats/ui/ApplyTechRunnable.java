/*
 * Runs on the UI thread once capabilities arrive: refreshes the chat, then sends the stored action
 * text with the tech the switch controller holds at that moment.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ChatMessage;

class ApplyTechRunnable implements Runnable {

    /**
     * Three owner hops lead from this callback through the request runnable to the chat fragment.
     */
    final CapabilitiesCallback owner;

    ApplyTechRunnable(CapabilitiesCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The chat is refreshed before the action is sent.
        owner.owner.owner.refreshChat();

        ChatMessage.Tech tech = owner.owner.owner.techSwitchController.getTech();
        owner.owner.owner.messageSender.sendTextMessage(owner.owner.action, tech);
    }
}
