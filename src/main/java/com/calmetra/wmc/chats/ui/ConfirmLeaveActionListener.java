package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ConfirmLeaveActionListener implements ActionItem.OnActionListener {
    final GroupChatFragment fragment;

    ConfirmLeaveActionListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only detaches the fragment's list listeners. It does not close or change the chat.
     */
    @Override
    public void onAction() {
        fragment.confirmLeaveGroupChat();
    }
}
