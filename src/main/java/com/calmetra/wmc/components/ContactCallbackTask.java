package com.calmetra.wmc.components;

import com.calmetra.wmc.contacts.entities.ContactPhoto;

/**
 * Helper task for sending back contact result.
 */
class ContactCallbackTask implements Runnable {

    /**
     * Builder object.
     */
    final AvatarGridBuilder2 owner;

    /**
     * Result to be sent back.
     */
    final ContactPhoto contact;

    /**
     * Constructor.
     *
     * @param owner   Builder object.
     * @param contact Contact reference.
     */
    ContactCallbackTask(AvatarGridBuilder2 owner, ContactPhoto contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void run() {
        // Skipped when photoView has been cleared. contact must be non-null, since getBitmap() is
        // called on it directly.
        if (owner.photoView != null) {
            owner.photoView.applyBitmap(contact.getBitmap(), false);
        }
    }
}
