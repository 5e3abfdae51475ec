package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ChangeBackgroundAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;

    ChangeBackgroundAction(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onAction() {
        // The picker opens unconditionally; no activity or lifecycle check is made.
        chatFragment.openBackgroundPicker();
    }
}
