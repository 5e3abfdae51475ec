package com.calmetra.wmc.calls.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Forwards the second action-bar item to showClearLogDialog on the fragment.
 */
class ActionBarSecondListener implements ActionItem.OnActionListener {
    final CallLogFragment fragment;

    ActionBarSecondListener(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.showClearLogDialog();
    }
}
