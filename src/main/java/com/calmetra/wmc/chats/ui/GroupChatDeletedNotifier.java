/*
 * Receives the outcome of a group chat deletion and reports it, with the stored chat uri, to the
 * fragment's onChatDeleted.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.URI;

class GroupChatDeletedNotifier implements GroupChatAPI.GroupChatDeletedCallback {

    final ChatListFragment fragment;
    final URI uri;

    GroupChatDeletedNotifier(ChatListFragment fragment, URI uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onGroupChatDeleted(boolean success) {
        fragment.onChatDeleted(uri, success);
    }
}
