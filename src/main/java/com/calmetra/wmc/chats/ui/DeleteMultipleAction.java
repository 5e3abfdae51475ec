/*
 * Shows the delete-multiple layout from the action bar, but only while that mode is off.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Triggers the Delete Multiple mode.
 */
class DeleteMultipleAction implements ActionItem.OnActionListener {

    final RecentFragment fragment;

    DeleteMultipleAction(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // Repeated taps do not show the layout again while it is already active.
        if (!fragment.isDeleteMultipleActive()) {
            fragment.showDeleteMultipleLayout();
        }
    }
}
