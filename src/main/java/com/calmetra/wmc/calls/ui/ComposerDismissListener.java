/*
 * Action handler given to the composer dialog. When the dialog fires its action, it logs and sets
 * the fragment's allowNextComposer, so the next toggle tap may show the composer again.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;

class ComposerDismissListener implements ActionItem.OnActionListener {
    final ComposerToggleClickListener toggleListener;

    ComposerDismissListener(ComposerToggleClickListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onAction() {
        ReportManagerAPI.debug(toggleListener.fragment.TAG, "composer display dismiss action");
        toggleListener.fragment.allowNextComposer = true;
    }
}
