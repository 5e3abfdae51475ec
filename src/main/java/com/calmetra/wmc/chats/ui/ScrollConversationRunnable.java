/*
 * Scrolls the conversation list to a position, adding a flagged load-more row first. It jumps
 * there at once with setSelection and also posts a SmoothScrollRunnable to the list.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ReportManagerAPI;

class ScrollConversationRunnable implements Runnable {

    final ChatFragment fragment;
    final int position;

    ScrollConversationRunnable(ChatFragment chatFragment, int position) {
        fragment = chatFragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (fragment.messageList == null) {
            return;
        }
        int scrollPosition = position;
        // Adding the load-more row shifts the target down by one, e.g. position 5 becomes 6, and
        // clears the flag.
        if (fragment.scrollPending) {
            ReportManagerAPI.debug(fragment.TAG, "scrollConversation. mNeedAddMore = true");
            fragment.messageAdapter.addLoadMoreItem();
            fragment.messageAdapter.notifyDataSetChanged();
            fragment.scrollPending = false;
            scrollPosition = position + 1;
        }
        ReportManagerAPI.debug(fragment.TAG, "scrollConversation. newPosition=" + scrollPosition);
        fragment.messageList.clearFocus();
        // A smooth scroll still queued from an earlier call is cancelled, so only the latest
        // target is scrolled to.
        fragment.messageList.removeCallbacks(fragment.scrollRunnable);
        // The new runnable is stored on the fragment so the next call can cancel it.
        fragment.scrollRunnable = new SmoothScrollRunnable(this, scrollPosition);
        fragment.messageList.post(fragment.scrollRunnable);
        fragment.messageList.setSelection(scrollPosition);
    }
}
