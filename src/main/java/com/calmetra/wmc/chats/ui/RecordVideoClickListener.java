package com.calmetra.wmc.chats.ui;

import android.view.View;

/**
 * Listener to handle click events on the quick record video option.
 */
class RecordVideoClickListener implements View.OnClickListener {

    final ChatInputFormFragment fragment;

    RecordVideoClickListener(ChatInputFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called when a click on record video option has been selected.
     */
    @Override
    public void onClick(View v) {
        // Clears the pressed look before the share listener runs. Without a listener the click
        // does nothing.
        v.setPressed(false);
        if (fragment.shareActionListener != null) {
            fragment.shareActionListener.onRecordVideoClick(v);
        }
    }

}
