/*
 * Leaves delete-multiple mode by hiding its layout. Unlike DeleteMultipleAction it checks no state
 * first, so it acts on every tap.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Exits Delete Multiple mode.
 */
class HideDeleteMultipleAction implements ActionItem.OnActionListener {

    final RecentFragment fragment;

    HideDeleteMultipleAction(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.hideDeleteMultipleLayout();
    }
}
