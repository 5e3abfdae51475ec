/*
 * Callback for a group chat deletion request. It hands the success flag and the uri captured at
 * construction to the list fragment's onChatDeleted.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.URI;

class GroupChatDeletedHandler implements GroupChatAPI.GroupChatDeletedCallback {

    final ChatListFragment fragment;
    final URI uri;

    GroupChatDeletedHandler(ChatListFragment fragment, URI uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onGroupChatDeleted(boolean success) {
        fragment.onChatDeleted(uri, success);
    }
}
