package com.calmetra.wmc.components;

import android.graphics.Bitmap;

/**
 * Helper task for sending back bitmap result.
 */
class BitmapCallbackTask implements Runnable {

    /**
     * Builder object.
     */
    final AvatarGridBuilder2 owner;

    /**
     * Result to be sent back.
     */
    final Bitmap bitmap;

    /**
     * Constructor.
     *
     * @param owner  Builder object.
     * @param bitmap Result to be sent back.
     */
    BitmapCallbackTask(AvatarGridBuilder2 owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // photoView may already have been cleared by another task. Unlike AvatarResultTask, this
        // keeps the view reference after showing.
        if (owner.photoView != null) {
            owner.photoView.applyBitmap(bitmap, false);
        }
    }
}
