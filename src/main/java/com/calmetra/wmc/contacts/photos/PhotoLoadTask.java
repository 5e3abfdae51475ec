package com.calmetra.wmc.contacts.photos;

import obfuscated.IdListener;

/**
 * Represents a prioritized task for photo loading
 *
 */
class PhotoLoadTask extends PhotoTask {

    final ContactPhotoManager manager;

    /**
     * Creates a photo task
     * {@link PhotoTask}
     */
    PhotoLoadTask(ContactPhotoManager manager, IdListener listener, long contactId, boolean prioritize) {
        super(listener, contactId, prioritize);
        this.manager = manager;
    }

    @Override
    protected void doWork() {
        // Passes the prioritize flag through shouldRun, so loadPhoto can drop low-priority work
        // while the cache is full.
        manager.loadPhoto(getContactId(), shouldRun(), getCallback());
    }
}
