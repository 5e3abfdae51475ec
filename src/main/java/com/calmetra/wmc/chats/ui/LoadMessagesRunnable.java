/*
 * Runs after a batch of messages is loaded and decides where the conversation lands. On the first
 * load, or a load from the top, it scrolls to the unread separator, else to the first undisplayed
 * message, else to the bottom, and rebuilds the action bar. On other loads it only adds a
 * load-more row if one is flagged. It always finishes by calling endAsyncFeed.
 */
package com.calmetra.wmc.chats.ui;

import java.util.List;

import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatUtils;

import obfuscated.ChatController;

class LoadMessagesRunnable implements Runnable {

    final ChatFragment fragment;
    final List messages;
    final int position;
    final boolean fromTop;

    LoadMessagesRunnable(ChatFragment chatFragment, List messages, int position, boolean fromTop) {
        fragment = chatFragment;
        this.messages = messages;
        this.position = position;
        this.fromTop = fromTop;
    }

    @Override
    public void run() {
        // A full page (a non-zero multiple of chatPageSize, e.g. 40 messages with a page size of
        // 20) or an earlier load-more suggests older messages remain, so a load-more row is
        // flagged.
        if ((messages.size() > 0 && messages.size() % ChatController.chatPageSize == 0) || fragment.hadLoadMore) {
            fragment.scrollPending = true;
        }

        if (position == 0 || fromTop) {
            int unreadPosition = fragment.messageAdapter.findUnreadSeparatorIndex();
            int scroll2Position;

            // -1 means the adapter has no unread separator, so the first undisplayed message in
            // the loaded list is used instead.
            if (unreadPosition == -1) {
                unreadPosition = ChatUtils.findFirstUndisplayedIndex(messages);
            }
            scroll2Position = unreadPosition;

            // A negative index from both lookups means there is nothing to jump to, so the list
            // goes to its last row.
            if (scroll2Position >= 0) {
                // More than one page loaded also flags a load-more row before scrolling.
                if (messages.size() > ChatController.chatPageSize) {
                    fragment.scrollPending = true;
                }
                // Scroll to a given position.
                fragment.messageList.setSelection(scroll2Position);
                fragment.scrollConversation(scroll2Position, true);
            } else {
                // Last chat position.
                fragment.messageList.setSelection(fragment.messageAdapter.getCount() - 1);
                fragment.scrollConversation(ChatEnums.ConversationScrollTarget.SCROLL_CONVERSATION_TO_BOTTOM, true);
            }
            fragment.setupActionBar();
        } else if (fragment.scrollPending) {
            fragment.messageAdapter.addLoadMoreItem();
            fragment.messageAdapter.notifyDataSetChanged();
            fragment.scrollPending = false;
        }
        fragment.endAsyncFeed();
    }
}
