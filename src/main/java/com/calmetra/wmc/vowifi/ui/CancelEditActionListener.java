/*
 * Back action while in edit mode; it leaves edit mode through the fragment, dropping the selection
 * and restoring the normal action bar.
 */
package com.calmetra.wmc.vowifi.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class CancelEditActionListener implements ActionItem.OnActionListener {

    final VoWifiListSettingsFragment fragment;

    CancelEditActionListener(VoWifiListSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.exitEditMode();
    }
}
