/*
 * When its action bar item is chosen, starts the participants screen for the group chat given by
 * contactUri. The intent is built with the fragment's current activity.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class OpenDetailsActionListener implements ActionItem.OnActionListener {
    final GroupChatFragment fragment;

    OpenDetailsActionListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.startActivity(com.calmetra.wmc.utils.IntentCreator.ConversationIntents.createParticipantsIntent(
                fragment.getActivity(), fragment.contactUri));
    }
}
