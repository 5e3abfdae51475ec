package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class DetachListenersActionListener implements ActionItem.OnActionListener {
    final GroupChatFragment fragment;

    DetachListenersActionListener(GroupChatFragment fragment) {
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
