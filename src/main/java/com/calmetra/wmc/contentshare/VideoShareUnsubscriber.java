package com.calmetra.wmc.contentshare;

import com.dortatra.wcl.VideoShareAPI;

import obfuscated.VideoShareItem;

/**
 * Helper runnable used to handle the unsubscriptions of the callbacks that hold
 * references to the video content shares.
 */
class VideoShareUnsubscriber implements Runnable {

    final VideoShareDisconnectWatcher watcher;
    final VideoShareAPI.EventVideoShareStateChangedCallback callback;
    final VideoShareItem videoContentShare;

    VideoShareUnsubscriber(VideoShareDisconnectWatcher watcher, VideoShareAPI.EventVideoShareStateChangedCallback callback,
            VideoShareItem videoContentShare) {
        this.watcher = watcher;
        this.callback = callback;
        this.videoContentShare = videoContentShare;
    }

    /**
     * Unsubscribes first, so later events no longer reach the watcher. The client gets the share
     * in its disconnected state.
     */
    @Override
    public void run() {
        // Remove the callback
        VideoShareAPI.unsubscribeEventVideoShareStateChanged(callback);
        // Notify the client of the disconnection
        watcher.callback.onResult(videoContentShare);
    }
}
