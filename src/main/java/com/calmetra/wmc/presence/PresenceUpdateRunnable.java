/*
 * Applies one pushed presence update on the manager's executor. If the peer is the configured
 * preferred URI, the data also becomes the own presence. The data and its decoded avatar are then
 * stored, or the avatar is marked missing. Finally the listeners watching that peer are notified.
 */
package com.calmetra.wmc.presence;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.BitmapUtils;

class PresenceUpdateRunnable implements Runnable {

    final PresenceManagerImpl manager;
    final PresenceData data;

    PresenceUpdateRunnable(PresenceManagerImpl manager, PresenceData data) {
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void run() {
        URI preferredUri = ConfigurationCache.INSTANCE.getPreferredUri();
        // The peer is non-null here because onEventPresenceDataUpdated drops updates without one.
        if (data.getPeer().equals(preferredUri)) {
            manager.ownPresenceData = data;
        }

        manager.presenceCache.put(data.getPeer(), data);
        if (!TextUtils.isEmpty(data.getPicture().getPath())) {
            Bitmap bitmap = BitmapUtils.decodeFileStoreBitmap(data.getPicture());
            manager.avatarCache.storeAvatar(data.getPeer(), bitmap);
        } else {
            manager.avatarCache.storeAvatar(data.getPeer(), null);
        }

        // notify listeners
        manager.notifyContactListeners(data.getPeer());
    }
}
