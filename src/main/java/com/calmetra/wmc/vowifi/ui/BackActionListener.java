/*
 * Back action for the network list in normal mode; it closes the hosting activity, leaving the
 * settings screen.
 */
package com.calmetra.wmc.vowifi.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener implements ActionItem.OnActionListener {

    final VoWifiListSettingsFragment fragment;

    BackActionListener(VoWifiListSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
