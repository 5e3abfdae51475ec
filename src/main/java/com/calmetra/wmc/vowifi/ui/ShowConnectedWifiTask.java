package com.calmetra.wmc.vowifi.ui;

/**
 * Posted by onKnownWifiStateUpdate so that the connected row is drawn on the UI thread.
 */
class ShowConnectedWifiTask implements Runnable {
    final VoWifiSettingsFragment fragment;

    ShowConnectedWifiTask(VoWifiSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showConnectedWifi();
    }
}
