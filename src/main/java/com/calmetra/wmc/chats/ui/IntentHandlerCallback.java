/*
 * Waits until the chat input fragment has started, then routes the pending intent action. The
 * location controller is offered it first unless the arguments were already read. Otherwise it
 * goes to GroupChatFragment.dispatchExternalActions. The listener unsubscribes itself on its first
 * start.
 */
package com.calmetra.wmc.chats.ui;

import android.os.Bundle;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.TechUtils;

class IntentHandlerCallback implements com.calmetra.wmc.BaseFragment.FragmentStateListener {
    final String action;

    final ChatInputFormFragment inputFragment;

    final Bundle extras;

    final GroupChatFragment fragment;

    IntentHandlerCallback(GroupChatFragment fragment, Bundle bundle, String action, ChatInputFormFragment inputFragment) {
        this.fragment = fragment;
        extras = bundle;
        this.action = action;
        this.inputFragment = inputFragment;
    }

    @Override
    public void onFragmentStarted() {
        // Reads the tech from the extras and falls back to IM.
        ChatMessage.Tech tech = TechUtils.getTechFromExtras(extras, ChatMessage.Tech.TECH_IM);
        // When argumentsRead is already true, the condition short-circuits and the location
        // controller is never asked.
        if (fragment.argumentsRead || !fragment.locationController.handleIntentAction(action, extras, fragment, fragment.contactUri, tech)) {
            GroupChatFragment.dispatchExternalActions(fragment, action, extras);
        } else {
            // Only set when the location controller handled the action, so a later start
            // dispatches directly.
            fragment.argumentsRead = true;
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, "Intent handled by location controller.");
        }
        // Runs on both branches, so each subscription fires only once.
        inputFragment.unsubscribeFragmentStateEvents(this);
    }
}
