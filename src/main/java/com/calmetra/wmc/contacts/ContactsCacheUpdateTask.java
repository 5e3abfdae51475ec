/*
 * Background task that refreshes the owner's photo versions from its tracker. It sends any pending
 * photo changes, then registers an update handler to run when the photo executor goes idle.
 */
package com.calmetra.wmc.contacts;

import android.os.AsyncTask;

import com.calmetra.wmc.contacts.photos.ContactPhotoExecutor;

class ContactsCacheUpdateTask extends AsyncTask<Void, Void, Void> {

    final AddressBookListener owner;

    ContactsCacheUpdateTask(AddressBookListener owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... args) {
        owner.photoVersions = owner.photoTracker.getPhotoVersions();
        if (owner.photoPending) {
            owner.notifyPhotoChanges();
        }
        ContactPhotoExecutor.getInstance().addIdleListener(owner.createUpdateHandler());
        return null;
    }
}
