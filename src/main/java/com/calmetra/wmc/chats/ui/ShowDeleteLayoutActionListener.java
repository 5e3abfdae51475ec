/*
 * Action bar handler that enters multi-select delete mode by showing the delete layout. It does
 * nothing while multi-select is already active.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ShowDeleteLayoutActionListener implements ActionItem.OnActionListener {
    final GroupChatFragment fragment;

    ShowDeleteLayoutActionListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        if (!fragment.isMultiSelectActive()) {
            fragment.showDeleteLayout();
        }
    }
}
