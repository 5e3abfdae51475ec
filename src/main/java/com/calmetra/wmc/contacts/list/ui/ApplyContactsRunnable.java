/*
 * Applies contacts loaded without saved entries on the UI thread. It ends the load state, hands
 * the list to the adapter and then notifies the adapter's stored loadCallback.
 */
package com.calmetra.wmc.contacts.list.ui;

import java.util.List;

class ApplyContactsRunnable implements Runnable {

    final BasicHomeScreenListAdapter owner;
    final List contacts;

    ApplyContactsRunnable(BasicHomeScreenListAdapter owner, List contacts) {
        this.owner = owner;
        this.contacts = contacts;
    }

    @Override
    public void run() {
        owner.loadInProgress = false;
        owner.dataLoaded = true;

        // Apply the data and refresh the list
        owner.setItems(contacts);

        if (owner.loadCallback != null) {
            owner.loadCallback.onComplete();
        }
    }
}
