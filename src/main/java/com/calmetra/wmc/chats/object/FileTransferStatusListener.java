package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferInfo;

import obfuscated.ViewListener;

/**
 * Follows the thumbnail fetch of an MMS part: once the image is attached the given view (for
 * example the video overlay) is hidden, and shown again when the image is detached. Tag changes
 * refresh the status text of the balloon.
 */
class FileTransferStatusListener implements ViewListener {
    final MmsMessageEntry owner;
    final View hideOnSuccess;
    final FileTransferInfo info;

    FileTransferStatusListener(MmsMessageEntry owner, View hideOnSuccess, FileTransferInfo info) {
        this.owner = owner;
        this.hideOnSuccess = hideOnSuccess;
        this.info = info;
    }

    @Override
    public void attachView(View view) {
        if (hideOnSuccess != null) {
            hideOnSuccess.setVisibility(View.GONE);
        }
    }

    @Override
    public void detachView(View view) {
        if (hideOnSuccess != null) {
            hideOnSuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addTag(String tag) {
        refreshStatus();
    }

    @Override
    public void removeTag(String tag) {
        refreshStatus();
    }

    private void refreshStatus() {
        if (owner.itemView != null) {
            owner.setFileTransferStatusText(owner.itemView, info);
        }
    }
}
