package com.calmetra.wmc.contentshare;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.VideoShare;
import com.dortatra.wcl.VideoShareAPI;
import com.calmetra.wmc.contentshare.ContentShareCallbacks.ResultCallback;

import obfuscated.ContentShare;
import obfuscated.VideoContentShare;

/**
 * Watcher used to notify the client when the video share was terminated
 */
class VideoShareDisconnectWatcher implements VideoShareAPI.EventVideoShareStateChangedCallback {

    final ContentShareManager2 manager;
    final ContentShare contentShare;
    final ResultCallback callback;

    VideoShareDisconnectWatcher(ContentShareManager2 manager, ContentShare contentShare, ResultCallback callback) {
        this.manager = manager;
        this.contentShare = contentShare;
        this.callback = callback;
    }

    /**
     * Receives video events for every share. Only this share reaching STATE_DISCONNECTED triggers
     * the callback; NULL and UNKNOWN states do not.
     */
    @Override
    public void onVideoShareStateChanged(VideoShare videoShareData) {
        VideoContentShare updatedShare = new VideoContentShare(videoShareData);
        if (updatedShare.equals(contentShare)) {
            // Check if the share was disconnected
            if (updatedShare.getData().getState() == Call.State.STATE_DISCONNECTED) {
                // Clean the current callbacks off the main thread
                new Thread(new VideoShareUnsubscriber(this, this, updatedShare)).start();
            }
        }
    }
}
