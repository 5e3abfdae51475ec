/*
 * Callback for a history deletion request. It passes the success flag, with the chat uri captured
 * at construction, to the list fragment's onChatDeleted.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.URI;

class DeleteHistoryHandler implements HistoryAPI.DeleteHistoryCallback {

    final ChatListFragment fragment;
    final URI uri;

    DeleteHistoryHandler(ChatListFragment fragment, URI uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onDeleteHistory(boolean success) {
        fragment.onChatDeleted(uri, success);
    }
}
