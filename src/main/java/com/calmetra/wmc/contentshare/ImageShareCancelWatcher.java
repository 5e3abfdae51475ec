package com.calmetra.wmc.contentshare;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ImageShareAPI;
import com.calmetra.wmc.contentshare.ContentShareManager.ResultCallback;

import obfuscated.ShareAction;
import obfuscated.ImageShareItem;

/**
 * Watcher used to notify the client when the image share was canceled
 */
class ImageShareCancelWatcher implements ImageShareAPI.EventImageShareStateChangedCallback {

    final ContentShareManagerImpl manager;
    final ShareAction share;
    final ResultCallback callback;
    final ImageShareItem imageShare;

    ImageShareCancelWatcher(ContentShareManagerImpl manager, ShareAction share, ResultCallback callback, ImageShareItem imageShare) {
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
        ImageShareItem updatedShare = new ImageShareItem(fileTransferInfo);
        if (updatedShare.equals(share)) {
            // Check if the share was successfully canceled
            if (updatedShare.getFileTransferInfo().getState() == FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY) {
                // Clean the current callbacks off the main thread
                new Thread(new ImageShareUnsubscriber(this, this)).start();
            }
        }
    }

}
