package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * "Change background" action of the group chat menu: opens the chat background picker.
 */
class ChangeBackgroundActionListener implements ActionItem.OnActionListener {

    final GroupChatFragment fragment;

    ChangeBackgroundActionListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.openBackgroundPicker();
    }
}
