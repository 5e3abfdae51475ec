package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ConfirmLeaveActionListener implements ActionItem.OnActionListener {
    final GroupChatFragment fragment;

    ConfirmLeaveActionListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only asks to confirm leaving the group chat. It does not close or change the chat itself.
     */
    @Override
    public void onAction() {
        fragment.confirmLeaveGroupChat();
    }
}
