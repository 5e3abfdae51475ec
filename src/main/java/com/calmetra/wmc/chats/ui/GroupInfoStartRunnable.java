/*
 * Runs on the UI thread to start the group chat info activity for the given info, using an intent
 * that IntentCreator builds from the recent-chats fragment's activity.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.utils.IntentCreator;

class GroupInfoStartRunnable implements Runnable {

    final GroupInfoCallback parent;

    final GroupChatInfo info;

    GroupInfoStartRunnable(GroupInfoCallback parent, GroupChatInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void run() {
        parent.fragment.startActivity(IntentCreator.ConversationIntents.createGroupChatInfoIntent
                (parent.fragment.getActivity(), info));
    }
}
