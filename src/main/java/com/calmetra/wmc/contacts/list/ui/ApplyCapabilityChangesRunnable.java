/*
 * Runs on the UI thread after a capability change touched a visible contact; it logs the changed
 * numbers and redraws the owner adapter's whole list.
 */
package com.calmetra.wmc.contacts.list.ui;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.Set;

class ApplyCapabilityChangesRunnable implements Runnable {

    final BasicHomeScreenListAdapter owner;
    final Set uris;

    ApplyCapabilityChangesRunnable(BasicHomeScreenListAdapter owner, Set uris) {
        this.owner = owner;
        this.uris = uris;
    }

    @Override
    public void run() {
        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "applyCapabilityChanges. " +
                "numbers=" + uris);

        // Refresh the list
        owner.notifyDataSetChanged();
    }
}
