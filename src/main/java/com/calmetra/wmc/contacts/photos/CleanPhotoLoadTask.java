package com.calmetra.wmc.contacts.photos;

import obfuscated.ContactSelectListener;

/**
 * Represents a clean photo load task
 *
 */
class CleanPhotoLoadTask extends CleanPhotoTask {

    final ContactPhotoManager manager;

    /**
     * Creates a new clean photo load task
     * {@link CleanPhotoTask}
     */
    CleanPhotoLoadTask(ContactPhotoManager manager, ContactSelectListener listener, long contactId, boolean prioritize) {
        super(listener, contactId, prioritize);
        this.manager = manager;
    }

    @Override
    protected void doWork() {
        // Delivers straight to the callback. The memory cache is neither read nor written.
        manager.deliverPhoto(getContactId(), getCallback());
    }
}
