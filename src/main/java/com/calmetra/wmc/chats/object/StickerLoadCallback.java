/*
 * ViewListener tied to one entry, its item view and its transfer info. addTag and removeTag both
 * write the given name as the entry's file name text and refresh the video overlay at once.
 * attachView and detachView instead post a task that hides the filename view and refreshes the
 * overlay.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferInfo;

import obfuscated.ViewListener;

class StickerLoadCallback implements ViewListener {
    final FileTransferMessageEntry owner;
    final View view;
    final FileTransferInfo info;

    StickerLoadCallback(FileTransferMessageEntry owner, View view, FileTransferInfo info) {
        this.owner = owner;
        this.view = view;
        this.info = info;
    }

    @Override
    public void addTag(String name) {
        owner.setFileNameText(view, name);
        owner.updateVideoOverlay(view,info);
    }

    @Override
    public void attachView(View view) {
        // The argument shadows the field: the task is queued on the argument view but acts on the
        // stored item view, and a null argument posts nothing.
        if (view != null) {
            view.post(new FilenameHideTask(this));
        }
    }

    @Override
    public void removeTag(String name) {
        owner.setFileNameText(view, name);
        owner.updateVideoOverlay(view,info);
    }

    @Override
    public void detachView(View view) {
        if (view != null) {
            view.post(new FilenameHideRetryTask(this));
        }
    }
}
