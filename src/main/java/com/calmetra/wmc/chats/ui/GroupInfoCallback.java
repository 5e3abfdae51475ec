/*
 * Receives group chat info from the GroupChatAPI callback and opens the group info screen by
 * posting a GroupInfoStartRunnable to the UI thread of the fragment's activity.
 */
package com.calmetra.wmc.chats.ui;

import android.app.Activity;

import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;

class GroupInfoCallback implements GroupChatAPI.GroupChatInfoCallback {

    final RecentFragment fragment;

    GroupInfoCallback(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupChatInfo(final GroupChatInfo info) {
        // Proceed with the group start activity
        final Activity activity = fragment.getActivity();
        // With the fragment no longer attached to an activity, the info is dropped.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new GroupInfoStartRunnable(this, info));
    }
}
