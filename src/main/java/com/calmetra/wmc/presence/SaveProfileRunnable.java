/*
 * Finishes an own-profile save on the executor thread. A successful result whose data id is not -1
 * becomes the new own presence: its alias is persisted in app preferences and the presence and
 * avatar caches are refreshed. Any other outcome leaves this state unchanged. In both cases the
 * wrapped callback, if present, then receives the data and the result.
 */
package com.calmetra.wmc.presence;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.PresenceDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.BitmapUtils;

class SaveProfileRunnable implements Runnable {

    final SaveProfileCallback owner;
    final PresenceDefinitions.PresenceDataResult result;
    final PresenceData data;

    SaveProfileRunnable(SaveProfileCallback owner,
                        PresenceDefinitions.PresenceDataResult result,
                        PresenceData data) {
        this.owner = owner;
        this.result = result;
        this.data = data;
    }

    @Override
    public void run() {
        if (result == PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS && data.getId() != -1) {
            owner.manager.ownPresenceData = data;

            String alias = owner.manager.ownPresenceData.getAlias();
            ReportManagerAPI.debug("PresenceManager", "new stored alias: " + alias);

            AppPreferences.setStoredAlias(alias);

            owner.manager.presenceCache.put(data.getPeer(), data);
            // An empty path marks the own URI as missing, which also drops any older avatar bitmap
            // for it.
            if (!TextUtils.isEmpty(data.getPicture().getPath())) {
                Bitmap bitmap = BitmapUtils.decodeFileStoreBitmap(data.getPicture());
                owner.manager.avatarCache.storeAvatar(data.getPeer(), bitmap);
            } else {
                owner.manager.avatarCache.storeAvatar(data.getPeer(), null);
            }
        }

        if (owner.callback != null) {
            owner.callback.onPresenceData(data, result);
        }
    }
}
