package com.calmetra.wmc.calls.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Forwards the primary action-bar item to enterDeleteMode on the fragment.
 */
class ActionBarListener implements ActionItem.OnActionListener {
    final CallLogFragment fragment;

    ActionBarListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.enterDeleteMode();
    }
}
