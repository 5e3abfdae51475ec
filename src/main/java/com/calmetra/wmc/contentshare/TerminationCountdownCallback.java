/*
 * Each stopShares batch gives every share one of these, all in one shared pendingShares list. When
 * a share's termination is reported, its callback leaves the list, and the callback that empties
 * it calls the client's onComplete.
 */
package com.calmetra.wmc.contentshare;

import com.calmetra.wmc.contentshare.ContentShareManager.Callback;
import com.calmetra.wmc.contentshare.ContentShareManager.ResultCallback;

import java.util.List;

import obfuscated.ShareAction;

class TerminationCountdownCallback implements ResultCallback {

    final ContentShareManagerImpl manager;
    final List pendingShares;
    final Callback callback;

    TerminationCountdownCallback(ContentShareManagerImpl manager, List pendingShares, Callback callback) {
        this.manager = manager;
        this.pendingShares = pendingShares;
        this.callback = callback;
    }

    @Override
    public void onResult(ShareAction<?> contentShare) {
        // Removing this entry first is what lets the last share to finish see an empty list.
        pendingShares.remove(this);
        if (pendingShares.isEmpty()) {
            // Notify the client when all the shares were terminated
            callback.onComplete();
        }
    }

}
