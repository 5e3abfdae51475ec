package com.calmetra.wmc.contentshare;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ImageShareAPI;
import com.calmetra.wmc.contentshare.ContentShareCallbacks.ResultCallback;

import obfuscated.ContentShare;
import obfuscated.ImageContentShare;

/**
 * Watcher used to notify the client when the image share was canceled
 */
class ImageShareCancelWatcher implements ImageShareAPI.EventImageShareStateChangedCallback {

    final ContentShareManager2 manager;
    final ContentShare share;
    final ResultCallback callback;
    final ImageContentShare imageShare;

    ImageShareCancelWatcher(ContentShareManager2 manager, ContentShare share, ResultCallback callback, ImageContentShare imageShare) {
        this.manager = manager;
        this.share = share;
        this.callback = callback;
        this.imageShare = imageShare;
    }

    /**
     * Receives image events for every share. Only this share reaching CANCELLED_LOCALLY triggers
     * the callback; failures and remote cancels do not.
     */
    @Override
    public void onEventImageShareStateChanged(FileTransferInfo fileTransferInfo) {
        ImageContentShare updatedShare = new ImageContentShare(fileTransferInfo);
        if (updatedShare.equals(share)) {
            // Check if the share was successfully canceled
            if (updatedShare.getData().getState() == FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY) {
                // Clean the current callbacks off the main thread
                new Thread(new ImageShareUnsubscriber(this, this)).start();
            }
        }
    }

}
