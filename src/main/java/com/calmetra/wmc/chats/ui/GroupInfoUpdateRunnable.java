/*
 * Runnable that applies updated group chat info to the chat list adapter. It then refreshes the
 * fragment's status view so it reflects the new adapter contents.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.GroupChatInfo;

class GroupInfoUpdateRunnable implements Runnable {

    final ChatListFragment fragment;
    final GroupChatInfo info;

    GroupInfoUpdateRunnable(ChatListFragment fragment, GroupChatInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void run() {
        fragment.chatAdapter.updateGroupChat(info);
        fragment.updateStatusView();
    }
}
