/*
 * Applies the set built by onRetrieveFinished on the UI thread: it clears the load flags, sets the
 * items, then notifies the given callback.
 */
package com.calmetra.wmc.contacts.list.ui;

import java.util.Set;

import obfuscated.CompleteListener;

class ApplyLoadedContactsRunnable implements Runnable {

    final BasicHomeScreenListAdapter owner;
    final Set contacts;
    final CompleteListener callback;

    ApplyLoadedContactsRunnable(BasicHomeScreenListAdapter owner, Set contacts, CompleteListener callback) {
        this.owner = owner;
        this.contacts = contacts;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.loadInProgress = false;
        owner.dataLoaded = true;

        // Apply the data and refresh the list
        owner.setItems(contacts);

        if (callback != null) {
            callback.onComplete();
        }

        // A loadData call that arrived mid-load only set loadPostponed; it is replayed now with
        // the same callback.
        if (owner.loadPostponed) {
            owner.loadData(callback);
        }
    }
}
