package com.calmetra.wmc.components;

import android.graphics.Bitmap;

import com.calmetra.wmc.contacts.entities.ContactPhoto;

/**
 * Helper task for sending back avatar result.
 */
class AvatarResultTask implements Runnable {

    /**
     * Builder object.
     */
    final AvatarGridBuilder2 owner;

    /**
     * Bitmap result.
     */
    final Bitmap bitmap;

    /**
     * Placeholder type.
     */
    final ContactPhoto.PhotoType placeholder;

    /**
     * Constructor.
     *
     * @param owner       Builder object.
     * @param bitmap      Bitmap result.
     * @param placeholder Placeholder type.
     */
    AvatarResultTask(AvatarGridBuilder2 owner, Bitmap bitmap, ContactPhoto.PhotoType placeholder) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.placeholder = placeholder;
    }

    @Override
    public void run() {
        if (owner.photoView != null) {
            // The third argument is true for any placeholder other than DEFAULT_PLACEHOLDER, null
            // included. Clearing photoView afterwards makes later tasks for this builder skip.
            owner.photoView.setBitmapForParams(bitmap, owner.params, placeholder != ContactPhoto.PhotoType.DEFAULT_PLACEHOLDER);

            // release the view reference
            owner.photoView = null;
        }
    }
}
