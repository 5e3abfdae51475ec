/*
 * Applies one batch of retrieved presence data to the manager's caches, then releases the waiting
 * completion callbacks. On success each entry goes into the presence cache, and its avatar is
 * either decoded and stored or recorded as missing. On any other result nothing is cached, but the
 * callbacks are still released, so a failed batch still completes its waiting callers.
 */
package com.calmetra.wmc.presence;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.PresenceDefinitions;
import com.calmetra.wmc.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class PresenceListUpdater implements Runnable {

    final PresenceDataListCallbackImpl owner;
    final PresenceDefinitions.PresenceDataResult result;
    final ArrayList dataList;

    PresenceListUpdater(PresenceDataListCallbackImpl owner, PresenceDefinitions.PresenceDataResult result,
                               ArrayList dataList) {
        this.owner = owner;
        this.result = result;
        this.dataList = dataList;
    }

    @Override
    public void run() {
        if (result == PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS) {
            for (PresenceData data : ((ArrayList<PresenceData>) dataList)) {
                owner.manager.presenceCache.put(data.getPeer(), data);
                // An empty picture path marks the peer as known with no avatar, so later
                // loadPresenceForUris calls skip it instead of requesting it again.
                if (!TextUtils.isEmpty(data.getPicture().getPath())) {
                    Bitmap bitmap = BitmapUtils.decodeFileStoreBitmap(data.getPicture());
                    owner.manager.avatarCache.storeAvatar(data.getPeer(), bitmap);

                } else {
                    // store in missing uris cache
                    owner.manager.avatarCache.storeAvatar(data.getPeer(), null);
                }
            }

        }

        // notify with complete
        List<PresenceManagerImpl.CompletionCallback> copy = new CopyOnWriteArrayList<>(owner.manager.pendingCallbacks);
        // Removing releases every callback pending when the copy was taken, including ones
        // registered for other batches that are still in flight.
        for (PresenceManagerImpl.CompletionCallback taken : copy) {
            owner.manager.pendingCallbacks.remove(taken);
        }

        // Callbacks run on the executor thread after removal, so one that calls
        // loadPresenceForUris again is added to the live list, not to this snapshot.
        for (PresenceManagerImpl.CompletionCallback onComplete : copy) {
            // loadPresenceForUris queues whatever callback it was given, including null, so null
            // entries are skipped here.
            if (onComplete != null) {
                onComplete.onComplete();
            }
        }
    }
}
