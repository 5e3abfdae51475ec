package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Runnable that updates the list of chats once the cache is fully loaded.
 */
class CacheLoadedRunnable implements Runnable {
    final ChatListFragment fragment;

    CacheLoadedRunnable(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The adapter may not exist yet when the cache finishes loading. In that case the
        // notification is dropped.
        if (null != fragment.chatAdapter) {
            ReportManagerAPI.debug(fragment.TAG, "onCacheLoaded");
            fragment.chatAdapter.notifyDataSetChanged();
        }
    }
}
