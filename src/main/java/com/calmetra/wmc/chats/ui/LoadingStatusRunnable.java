package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;

/**
 * Block of code that is triggered to set the status as loading.
 */
class LoadingStatusRunnable implements Runnable {
    final ChatListFragment fragment;

    LoadingStatusRunnable(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Get fragment base view
        View mainView = fragment.getView();
        // The fragment may have no view when this runs. In that case nothing is shown.
        if (mainView != null) {
            TextView status = (TextView) mainView.findViewById(R.id.tv_chat_status);
            status.setText(R.string.recent_loading);
        }
    }
}
