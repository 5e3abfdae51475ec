package com.calmetra.wmc.calls.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Action-bar item listener that forwards the action to the fragment's exitDeleteMode.
 */
class ActionBarBackListener implements ActionItem.OnActionListener {
    final CallLogFragment fragment;

    ActionBarBackListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.exitDeleteMode();
    }
}
