/*
 * Scroll listener for the conversation list. Thumbnail loading is paused while the list is
 * flinging and resumed in any other scroll state. On every scroll it records the row total in the
 * fragment and hides the new-message banner once the list reaches the bottom.
 */
package com.calmetra.wmc.chats.ui;

import android.widget.AbsListView;

class ConversationScrollListener implements AbsListView.OnScrollListener {

    final ChatFragment fragment;

    ConversationScrollListener(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    // AbsListView.OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (fragment.thumbnailLoader != null) {
                fragment.thumbnailLoader.setPauseWork(true);
            }
        } else if (fragment.thumbnailLoader != null) {
            fragment.thumbnailLoader.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // shownRowCount tracks the adapter's full row count, not just the visible rows.
        fragment.shownRowCount = totalItemCount;
        if (fragment.isListAtBottom()) {
            fragment.hideNewMessageRollout();
        }
    }
}
