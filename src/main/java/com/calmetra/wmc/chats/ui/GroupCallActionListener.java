package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Shows the conference call dialog.
 *
 */
class GroupCallActionListener implements ActionItem.OnActionListener {

    final GroupChatFragment f;

    GroupCallActionListener(final GroupChatFragment f) {
        this.f = f;
    }

    @Override
    public void onAction() {
        // This action opens the host fragment's conference call dialog.
        f.showConferenceCallDialog();
    }
}
