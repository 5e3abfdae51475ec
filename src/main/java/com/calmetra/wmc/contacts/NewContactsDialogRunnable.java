/*
 * Carries a list of newly RCS-capable contacts onto the foreground activity's UI thread, where it
 * shows the discovery dialog. The manager posts it with runOnUiThread.
 */
package com.calmetra.wmc.contacts;

import android.support.v4.app.FragmentActivity;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;

class NewContactsDialogRunnable implements Runnable {
    final FastContactsDiscoveryManagerImpl manager;
    /**
     * This raw ArrayList is passed unchanged to showContactsDialog, which expects contacts.
     */
    final ArrayList contacts;
    final FragmentActivity activity;
    
    NewContactsDialogRunnable(FastContactsDiscoveryManagerImpl manager, ArrayList contacts, FragmentActivity activity) {
        this.manager = manager;
        this.contacts = contacts;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        ReportManagerAPI.debug("FastContactsDiscoveryManagerImpl", "displaying new RCS contacts dialog, new users: " + contacts.toString());
        FastContactsDiscoveryManagerImpl.showContactsDialog(activity, contacts);
    }
}
