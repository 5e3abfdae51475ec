/*
 * Posted by the discovery dialog's onFinished so that its contact list is redrawn on the UI
 * thread.
 */
package com.calmetra.wmc.contacts;

import com.dortatra.wcl.ReportManagerAPI;

class CacheLoadedRunnable implements Runnable {
    final FastContactsDiscoveryDialog dialog;

    CacheLoadedRunnable(FastContactsDiscoveryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Skips the refresh when the dialog has not built its adapter yet.
        if (dialog.adapter != null) {
            ReportManagerAPI.debug("FastContactsDiscoveryDialog", "onCacheLoaded");
            dialog.adapter.notifyDataSetChanged();
        }
    }
}
