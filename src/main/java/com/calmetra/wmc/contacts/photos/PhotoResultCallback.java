/*
 * Receives the avatar built when no photo could be decoded and hands it, wrapped with its type in
 * a ContactPhoto, to the select listener with the stored contact id.
 */
package com.calmetra.wmc.contacts.photos;

import android.graphics.Bitmap;

import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.entities.ContactPhoto;

import obfuscated.ContactSelectListener;

class PhotoResultCallback implements AvatarGridBuilder2.AvatarCallback {
    final ContactPhotoLoader loader;
    final ContactSelectListener callback;
    final long contactId;

    PhotoResultCallback(ContactPhotoLoader loader, ContactSelectListener callback, long contactId) {
        this.loader = loader;
        this.callback = callback;
        this.contactId = contactId;
    }

    @Override
    public void onAvatarReady(Bitmap result, ContactPhoto.PhotoType type) {
        // No null check here; fetchOrPlaceholder builds this callback only when its listener is
        // non-null.
        callback.onContactSelected(new ContactPhoto(result, type), contactId);
    }
}
