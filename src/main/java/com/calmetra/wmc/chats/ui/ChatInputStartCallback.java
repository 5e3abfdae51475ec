/*
 * Listens once for the chat input form fragment to start, then sets up the tech switch controller.
 * The chat contact becomes the only participant, and when a saved state exists, the tech stored
 * under BUNDLE_KEY_ARGUMENTS_TECH is reapplied as a user choice.
 */
package com.calmetra.wmc.chats.ui;

import android.os.Bundle;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseFragment;

class ChatInputStartCallback implements BaseFragment.FragmentStateListener {

    final SingleChatFragment owner;
    final ChatInputFormFragment stateEvents;
    final Bundle savedState;

    ChatInputStartCallback(SingleChatFragment owner, ChatInputFormFragment stateEvents, Bundle savedState) {
        this.owner = owner;
        this.stateEvents = stateEvents;
        this.savedState = savedState;
    }

    @Override
    public void onFragmentStarted() {
        // Unsubscribing at once makes this callback one-shot.
        stateEvents.unsubscribeFragmentStateEvents(this);

        ReportManagerAPI.debug(owner.TAG, "on chat input start");

        stateEvents.unsubscribeFragmentStateEvents(this);

        if (savedState != null) {
            ReportManagerAPI.debug(owner.TAG, "came from saved state, restoring last tech state");
            ChatMessage.Tech tech = ChatMessage.Tech.TECH_NONE;

            // The tech is stored as its enum ordinal, and -1 marks that none was saved; an ordinal
            // outside values() throws ArrayIndexOutOfBoundsException.
            int index = savedState.getInt("BUNDLE_KEY_ARGUMENTS_TECH", -1);
            if (index != -1) {
                tech = ChatMessage.Tech.values()[index];
                ReportManagerAPI.debug(owner.TAG, "last state saved tech: " + tech);
            }

            // Participants are set in both branches. Only a restored tech other than TECH_NONE is
            // passed on, so a stored TECH_NONE ordinal changes nothing.
            owner.techSwitchController.setParticipantUris(com.calmetra.wmc.utils.AppUtils.toArrayList(new URI[] {owner.contactUri}));
            if (tech != ChatMessage.Tech.TECH_NONE) {
                ReportManagerAPI.debug(owner.TAG, "restore last saved state tech to: " + tech);
                owner.techSwitchController.setTechAsUser(tech, true);
            }
        } else {
            owner.techSwitchController.setParticipantUris(com.calmetra.wmc.utils.AppUtils.toArrayList(new URI[] {owner.contactUri}));
        }
    }
}
