/*
 * Decodes one contact's stored avatar picture and passes the bitmap to a caller-supplied callback.
 * loadAvatar submits it to the manager's single-thread executor, so the callback runs on that
 * background thread, not on the caller's.
 */
package com.calmetra.wmc.presence;

import android.graphics.Bitmap;

import com.dortatra.wcl.PresenceData;
import com.calmetra.wmc.utils.BitmapUtils;

class AvatarDeliveryRunnable implements Runnable {

    final PresenceManagerImpl manager;
    final PresenceData data;
    final PresenceManagerImpl.AvatarCallback callback;

    AvatarDeliveryRunnable(PresenceManagerImpl manager,
                           PresenceData data,
                           PresenceManagerImpl.AvatarCallback callback) {
        this.manager = manager;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The picture is decoded fresh on each run, and the result is not written to the avatar
        // cache.
        Bitmap avatar = BitmapUtils.decodeFileStoreBitmap(data.getPicture());
        callback.onAvatarLoaded(avatar);
    }
}
