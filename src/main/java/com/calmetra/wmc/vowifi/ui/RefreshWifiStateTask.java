package com.calmetra.wmc.vowifi.ui;

/**
 * Posted by onConnectionStateChanged so that the row is refreshed on the UI thread.
 */
class RefreshWifiStateTask implements Runnable {
    final VoWifiSettingsFragment fragment;

    RefreshWifiStateTask(VoWifiSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshWifiState();
    }
}
