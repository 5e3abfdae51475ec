package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Shows the chat's extra options.
 */
class ShowDeleteLayoutAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;

    ShowDeleteLayoutAction(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onAction() {
        // Skipped when the delete layout is already shown, so repeated taps do not reopen it.
        if (!chatFragment.isMultiSelectActive()) {
            chatFragment.showDeleteLayout();
        }
    }
}
