package com.calmetra.wmc.chats.ui;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

/**
 * This is used by the O.S. to wait for the next layout change of the sliding pane inner views, in
 * this case when the sliding pane is correctly measured and the layout changes were performed.
 * This will enable us to check if the panel is open, and in that case, show the start conversation
 * message. Otherwise the message is hidden. We have to do this to wait for the layout
 * changes to be applied.
 */
class GlobalLayoutStartChatMessage implements ViewTreeObserver.OnGlobalLayoutListener {

    final RecentFragment fragment;

    GlobalLayoutStartChatMessage(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Same check as GlobalLayoutChatVisibility, but the chat fragment and its app guide are
        // never touched.
        if (fragment.mSlidingPaneLayout.isOpen()) {
            fragment.showStartChatMessage(true, 1f);
        } else {
            fragment.showStartChatMessage(false, 0f);
        }

        // This is a one-shot listener removed after the first layout pass, so re-register it to
        // run the check again.
        CompatUtils.removeLayoutListener(fragment.mSlidingPaneLayout.getViewTreeObserver(), this);
    }
}
