/*
 * Action bar handler that asks the group chat fragment to load its recent messages. It does
 * nothing else.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ShowHistoryActionListener implements ActionItem.OnActionListener {
    final GroupChatFragment fragment;

    ShowHistoryActionListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.loadRecentMessages();
    }
}
