/*
 * Finishes a deliverPhoto request that found no native photo: the generated avatar and the
 * contact's display name are wrapped in a ContactPhoto and handed to the ContactSelectListener.
 */
package com.calmetra.wmc.contacts.photos;

import android.graphics.Bitmap;

import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarCallback;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.contacts.entities.ContactPhoto.PhotoType;

import obfuscated.ContactSelectListener;

class CleanPhotoCallback implements AvatarCallback {

    final ContactPhotoManager manager;
    final ContactSelectListener callback;
    final long contactId;

    CleanPhotoCallback(ContactPhotoManager manager,
                       ContactSelectListener callback, long contactId) {
        this.manager = manager;
        this.callback = callback;
        this.contactId = contactId;
    }

    @Override
    public void onAvatarReady(Bitmap bitmap, PhotoType type) {
        ContactPhoto photo = new ContactPhoto(bitmap, type, manager.getContactName(contactId));
        // The photo goes straight to the listener and is never stored in the manager's memory
        // cache.
        callback.onContactSelected(photo, contactId);
    }
}
