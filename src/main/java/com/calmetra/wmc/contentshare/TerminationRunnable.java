package com.calmetra.wmc.contentshare;

import com.calmetra.wmc.contentshare.ContentShareCallbacks.Listener;
import com.calmetra.wmc.contentshare.ContentShareCallbacks.ResultCallback;

import java.util.List;

import obfuscated.ImageContentShare;

/**
 * Runnable that will run the termination callback off the main thread.
 */
class TerminationRunnable implements Runnable {

    final ContentShareManager2 manager;
    final ResultCallback callback;
    final ImageContentShare imageShare;

    TerminationRunnable(ContentShareManager2 manager, ResultCallback callback, ImageContentShare imageShare) {
        this.manager = manager;
        this.callback = callback;
        this.imageShare = imageShare;
    }

    /**
     * The callback runs first, then every state listener for the share's peer. All of this happens
     * on the thread started by the manager.
     */
    @Override
    public void run() {
        // Dispatch the termination callback
        if (callback != null) {
            callback.onResult(imageShare);
        }

        // And also notify all the listeners
        List<Listener> listeners = manager.stateListenersByPeer.get(imageShare.getPeer());
        if (listeners != null) {
            for (Listener listener : listeners) {
                listener.onStatus(imageShare);
            }
        }

    }

}
