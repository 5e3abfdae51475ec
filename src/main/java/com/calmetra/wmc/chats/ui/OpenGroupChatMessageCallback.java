/*
 * Dialog action that shows the detail view of one group chat message. The stored entry is cast to
 * GroupChatMessageEntry when the action runs, so it must be one. Its data goes to
 * ChatUtils.showGroupMessageDetail.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;

import obfuscated.DialogAction;

class OpenGroupChatMessageCallback implements DialogAction {
    final Entry entry;

    final GroupChatFragment fragment;

    OpenGroupChatMessageCallback(GroupChatFragment fragment, Entry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        GroupChatMessage message = ((GroupChatMessageEntry) entry).getData();
        com.calmetra.wmc.chats.ChatUtils.showGroupMessageDetail(fragment.getActivity(), message);
    }
}
