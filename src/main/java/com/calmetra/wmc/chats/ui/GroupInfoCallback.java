package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;

class GroupInfoCallback implements GroupChatAPI.GroupChatInfoCallback {

    final RecentFragment fragment;

    GroupInfoCallback(RecentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The callback may arrive off the UI thread, so starting the activity is posted to it.
     */
    @Override
    public void onGroupChatInfo(final GroupChatInfo info) {
        // Proceed with the group start activity
        fragment.getActivity().runOnUiThread(new GroupInfoStartRunnable(this, info));
    }
}
