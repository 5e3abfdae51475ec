package com.calmetra.wmc.chats.ui;

import android.view.ViewTreeObserver;

import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * Layout listener tied to a target first-visible row and a last row. While the first visible row
 * is still targetPosition, any layout that leaves lastPosition below the visible rows scrolls the
 * conversation to the bottom. Once the first visible row moves off targetPosition, the listener
 * unregisters itself.
 */
class ScrollOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ChatFragment fragment;
    final int targetPosition;
    final int lastPosition;

    ScrollOnLayoutListener(ChatFragment chatFragment, int targetPosition, int lastPosition) {
        fragment = chatFragment;
        this.targetPosition = targetPosition;
        this.lastPosition = lastPosition;
    }

    // OnGlobalLayoutListener
    @Override
    public void onGlobalLayout() {
        // E.g. target 0 and last 30 with rows 0 to 12 visible: row 30 is off screen, so the list
        // scrolls to the bottom.
        if (targetPosition == fragment.messageList.getFirstVisiblePosition()) {
            if (lastPosition > fragment.messageList.getLastVisiblePosition()) {
                fragment.scrollConversation(ChatEnums.ConversationScrollTarget.SCROLL_CONVERSATION_TO_BOTTOM, true);
            }
        } else {
            CompatUtils.removeLayoutListener(fragment.messageList.getViewTreeObserver(), this);
        }
    }
}
