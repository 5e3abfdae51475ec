package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.HistoryAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives a page of a conversation's history and hands it to the chat on the UI thread: the
 * newest page replaces the list, an older page goes above it.
 */
class ConversationPageCallback implements HistoryAPI.HistoryLoadedCallback {

    final ChatFragment fragment;
    final boolean replace;

    ConversationPageCallback(ChatFragment fragment, boolean replace) {
        this.fragment = fragment;
        this.replace = replace;
    }

    @Override
    public void onHistoryLoaded(List<Entry> entries) {
        final List<Entry> page = entries != null ? entries : new ArrayList<Entry>();
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.showEntries(page, replace);
            }
        });
    }
}
