/*
 * Runs on the UI thread once applyInfoChanges has found a changed contact id among the visible
 * rows; it logs the ids and redraws the adapter.
 */
package com.calmetra.wmc.contacts.list.ui;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.Set;

class ApplyInfoChangesRunnable implements Runnable {

    final BasicHomeScreenListAdapter owner;
    final Set contactIds;

    ApplyInfoChangesRunnable(BasicHomeScreenListAdapter owner, Set contactIds) {
        this.owner = owner;
        this.contactIds = contactIds;
    }

    @Override
    public void run() {
        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "applyInfoChanges. " +
                "contactIds=" + contactIds);

        // Refresh the list
        owner.notifyDataSetChanged();
    }
}
