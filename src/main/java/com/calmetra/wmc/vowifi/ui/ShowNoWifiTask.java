package com.calmetra.wmc.vowifi.ui;

/**
 * Posted by onConnectionChanged so that the no-Wi-Fi row is drawn on the UI thread.
 */
class ShowNoWifiTask implements Runnable {
    final VoWifiSettingsFragment fragment;

    ShowNoWifiTask(VoWifiSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showNoWifi();
    }
}
