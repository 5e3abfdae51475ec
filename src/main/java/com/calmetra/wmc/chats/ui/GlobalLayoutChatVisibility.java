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
class GlobalLayoutChatVisibility implements ViewTreeObserver.OnGlobalLayoutListener {

    final RecentFragment fragment;

    GlobalLayoutChatVisibility(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // When d() holds, the start-chat message is shown with 1f; otherwise it is hidden with 0f.
        if (fragment.mSlidingPaneLayout.isOpen()) {
            fragment.showStartChatMessage(true, 1f);
        } else {
            fragment.showStartChatMessage(false, 0f);

            ChatFragment chatFragment = fragment.getChatFragment();
            // The chat fragment may be absent; the app guide is resumed only when one exists and
            // d() is false.
            if (chatFragment != null) {
                chatFragment.resumeAppGuide();
            }
        }

        // Unregisters after the first pass, so the visibility is applied once per registration.
        CompatUtils.removeLayoutListener(fragment.mSlidingPaneLayout.getViewTreeObserver(), this);
    }
}
