package com.calmetra.wmc.chats.ui;

import android.view.View;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.ChatController;

/**
 * Reloads the adapter with a new entry list and restores the list's scroll position. After setting
 * messages and separators, it adds a load-more row when index equals chatPageSize and redraws. It
 * then places either the given entry's row or row index at offset pixels from the top.
 */
class UpdateEntriesRunnable implements Runnable {

    final ChatFragment fragment;
    final CopyOnWriteArrayList entries;
    final int index;
    final Entry entry;
    final int offset;

    UpdateEntriesRunnable(ChatFragment chatFragment, CopyOnWriteArrayList entries, int index, Entry entry, int offset) {
        fragment = chatFragment;
        this.entries = entries;
        this.index = index;
        this.entry = entry;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Setting the selection needs both the adapter and the list, so a missing one or a gone
        // screen ends the update.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()
                || fragment.messageAdapter == null || fragment.messageList == null) {
            return;
        }
        fragment.messageAdapter.setMessages(entries);
        fragment.messageAdapter.updateSeparators();

        // Example: with a page size of 20, index 20 adds a load-more row.
        if (index == ChatController.chatPageSize) {
            fragment.messageAdapter.addLoadMoreItem();
        }

        fragment.messageAdapter.notifyDataSetChanged();

        // With an anchor entry, its row is looked up again after separators are rebuilt, since
        // they can shift rows. Without an anchor, index is used as the row.
        final int position = (entry != null ? fragment.messageAdapter.indexOfEntry(entry) : index);
        fragment.messageList.setSelectionFromTop(position, offset);
        fragment.messageList.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        ReportManagerAPI.debug(fragment.TAG, "finishing updateEntries");
    }
}
