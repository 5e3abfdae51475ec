package com.calmetra.wmc.components.actionbar;

import obfuscated.DialogManager;

class OverflowActionListener implements ActionItem.OnActionListener {

    final ActionBar bar;

    OverflowActionListener(ActionBar actionBar) {
        bar = actionBar;
    }

    /**
     * A tap while any dialog is visible is dropped, not queued.
     */
    @Override
    public void onAction() {
        //Avoid showing the overflow if another dialog is visible
        if (!DialogManager.isAnyDialogVisible()) {
            bar.showOverflowMenu();
        }
    }
}
