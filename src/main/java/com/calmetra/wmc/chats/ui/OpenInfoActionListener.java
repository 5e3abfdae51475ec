/*
 * Action bar handler that starts the participants activity for the group chat identified by
 * contactUri. It builds the same intent as OpenDetailsActionListener.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class OpenInfoActionListener implements ActionItem.OnActionListener {
    final GroupChatFragment fragment;

    OpenInfoActionListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.startActivity(com.calmetra.wmc.utils.IntentCreator.ConversationIntents.createParticipantsIntent(
                fragment.getActivity(), fragment.contactUri));
    }
}
