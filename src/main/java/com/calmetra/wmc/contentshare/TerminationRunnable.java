/*
 * Run on a new thread by terminateContentShareWithCallback for an image share already delivered,
 * displayed or transferred, after it has left the share list. It passes the share to the optional
 * result callback, then to the state listeners registered for its peer.
 */
package com.calmetra.wmc.contentshare;

import com.calmetra.wmc.contentshare.ContentShareManager.Listener;
import com.calmetra.wmc.contentshare.ContentShareManager.ResultCallback;

import java.util.List;

import obfuscated.ImageShareItem;

/**
 * Runnable that will run the termination callback off the main thread.
 */
class TerminationRunnable implements Runnable {

    final ContentShareManagerImpl manager;
    final ResultCallback callback;
    final ImageShareItem imageShare;

    TerminationRunnable(ContentShareManagerImpl manager, ResultCallback callback, ImageShareItem imageShare) {
        this.manager = manager;
        this.callback = callback;
        this.imageShare = imageShare;
    }

    @Override
    public void run() {
        // Dispatch the termination callback
        if (callback != null) {
            // From stopShares with a callback, this is a TerminationCountdownCallback; from
            // stopShare it is null.
            callback.onResult(imageShare);
        }

        // And also notify all the listeners
        List<Listener> listeners = manager.stateListenersByPeer.get(imageShare.getUri());
        if (listeners != null) {
            for (Listener listener : listeners) {
                // These listeners get onStatus here rather than the onFilterResult used for live
                // state events.
                listener.onStatus(imageShare);
            }
        }

    }

}
