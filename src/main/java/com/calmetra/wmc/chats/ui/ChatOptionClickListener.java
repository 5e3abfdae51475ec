/*
 * Clears the pressed state on each click and, if a share action listener is set, asks it to take a
 * photo.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Chat click listener for taking a picture.
 */
class ChatOptionClickListener implements View.OnClickListener {
    final ChatInputFormFragment fragment;

    ChatOptionClickListener(ChatInputFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The reset runs before the null check, so the view never stays pressed.
        view.setPressed(false);
        if (fragment.shareActionListener != null) {
            fragment.shareActionListener.onTakePhotoClick(view);
        }
    }
}
