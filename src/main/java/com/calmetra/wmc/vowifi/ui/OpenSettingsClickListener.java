/*
 * Forwards a tap on the manage-networks row to the fragment, which starts the VoWifi settings
 * screen.
 */
package com.calmetra.wmc.vowifi.ui;

import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
    final VoWifiSettingsFragment fragment;

    OpenSettingsClickListener(VoWifiSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openNetworkSettings();
    }
}
