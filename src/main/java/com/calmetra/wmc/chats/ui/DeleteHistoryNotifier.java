/*
 * Receives the result of a history deletion and forwards it, together with the uri stored when the
 * callback was created, to the fragment's onChatDeleted.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.URI;

class DeleteHistoryNotifier implements HistoryAPI.DeleteHistoryCallback {

    final ChatListFragment fragment;
    final URI uri;

    DeleteHistoryNotifier(ChatListFragment fragment, URI uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onDeleteHistory(boolean success) {
        fragment.onChatDeleted(uri, success);
    }
}
