/*
 * Finishes a loadPhoto request that found no native photo by caching the generated avatar under
 * the contact id, then notifying the optional IdListener with that id.
 */
package com.calmetra.wmc.contacts.photos;

import android.graphics.Bitmap;

import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarCallback;
import com.calmetra.wmc.contacts.entities.ContactPhoto.PhotoType;

import obfuscated.IdListener;

class PhotoLoadCallback implements AvatarCallback {

    final ContactPhotoManager manager;
    final long contactId;
    final IdListener callback;

    PhotoLoadCallback(ContactPhotoManager manager, long contactId,
                      IdListener callback) {
        this.manager = manager;
        this.contactId = contactId;
        this.callback = callback;
    }

    @Override
    public void onAvatarReady(Bitmap bitmap, PhotoType type) {
        // A false result means the cache lacked room before the put, and cacheFull then makes
        // loadPhoto drop later non-priority requests.
        manager.cacheFull = !manager.storeBitmap(contactId, manager.getContactName(contactId), bitmap, type);

        if (callback != null) {
            callback.onIdSelected(contactId);
        }
    }
}
