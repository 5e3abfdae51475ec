package com.calmetra.wmc.contentshare;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.VideoShare;
import com.dortatra.wcl.VideoShareAPI;
import com.calmetra.wmc.contentshare.ContentShareManager.ResultCallback;

import obfuscated.ShareAction;
import obfuscated.VideoShareItem;

/**
 * Watcher used to notify the client when the video share was terminated
 */
class VideoShareDisconnectWatcher implements VideoShareAPI.EventVideoShareStateChangedCallback {

    final ContentShareManagerImpl manager;
    final ShareAction contentShare;
    final ResultCallback callback;

    VideoShareDisconnectWatcher(ContentShareManagerImpl manager, ShareAction contentShare, ResultCallback callback) {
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
        VideoShareItem updatedShare = new VideoShareItem(videoShareData);
        if (updatedShare.equals(contentShare)) {
            // Check if the share was disconnected
            if (updatedShare.getVideoShare().getState() == Call.State.STATE_DISCONNECTED) {
                // Clean the current callbacks off the main thread
                new Thread(new VideoShareUnsubscriber(this, this, updatedShare)).start();
            }
        }
    }
}
