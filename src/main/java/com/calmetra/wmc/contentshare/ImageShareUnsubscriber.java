package com.calmetra.wmc.contentshare;

import com.dortatra.wcl.ImageShareAPI;

/**
 * Helper runnable used to handle the unsubscriptions of the callbacks that hold
 * references to the image content shares.
 */
class ImageShareUnsubscriber implements Runnable {

    final ImageShareCancelWatcher watcher;
    final ImageShareAPI.EventImageShareStateChangedCallback callback;

    ImageShareUnsubscriber(ImageShareCancelWatcher watcher, ImageShareAPI.EventImageShareStateChangedCallback callback) {
        this.watcher = watcher;
        this.callback = callback;
    }

    /**
     * Unsubscribes first, so later events no longer reach the watcher. The client gets the share
     * as it was when termination was requested.
     */
    @Override
    public void run() {
        // Remove the callback
        ImageShareAPI.unsubscribeImageShareStateChangedEvent(callback);
        // Notify the client of the cancelation
        watcher.callback.onResult(watcher.imageShare);
    }

}
