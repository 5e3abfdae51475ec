/*
 * Background task that, when the executor runs it, asks the loader for this contact's photo, or a
 * generated placeholder, and passes the result to the select listener.
 */
package com.calmetra.wmc.contacts.photos;

import obfuscated.ContactSelectListener;

class CachePhotoTask extends CleanPhotoTask {
    final ContactPhotoLoader loader;

    CachePhotoTask(ContactPhotoLoader loader, ContactSelectListener callback, long contactId, boolean prioritize) {
        super(callback, contactId, prioritize);
        this.loader = loader;
    }

    @Override
    protected void doWork() {
        loader.fetchOrPlaceholder(getContactId(), getCallback());
    }
}
