/*
 * Replaces the chat list adapter's entries with a freshly loaded list. If the fragment still has a
 * view, it appends a load-more row when the count reaches historyCount, hides the status text, and
 * refreshes the status, loaded state, pending entries and action bar.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

import com.singtel.wavee.release.R;

import java.util.List;

import obfuscated.RecentLoadMoreItem;

class ParticipantsUpdateRunnable implements Runnable {

    final ChatListFragment fragment;
    final List participants;

    ParticipantsUpdateRunnable(ChatListFragment fragment, List participants) {
        this.fragment = fragment;
        this.participants = participants;
    }

    @Override
    public void run() {
        fragment.chatAdapter.setItems(participants);
        View view = fragment.getView();

        // The adapter is always updated, but the view-dependent steps are skipped when the
        // fragment has no view.
        if (view != null) {
            // For example, with historyCount 20 and 20 entries set, a load-more row is appended
            // because more entries may exist.
            if (fragment.chatAdapter.getCount() >= fragment.historyCount) {
                fragment.chatListItem = new RecentLoadMoreItem(fragment);
                fragment.chatAdapter.addItem(fragment.chatListItem);
            }
            view.findViewById(R.id.tv_chat_status).setVisibility(View.GONE);
            fragment.updateStatusView();
            fragment.onEntriesLoaded();
            fragment.flushPendingEntries();
            fragment.refreshActionBar();
        }
    }
}
