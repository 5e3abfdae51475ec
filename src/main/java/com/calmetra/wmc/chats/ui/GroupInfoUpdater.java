/*
 * Posted to the UI thread by ChatParticipantsFragment.showGroupInfoWithFlag. It loads the group's
 * participants into the fragment's current adapter and refreshes the action bar, whose title and
 * add action read the adapter's counts. Only then does it bind that adapter and the click handling
 * to the list.
 */
package com.calmetra.wmc.chats.ui;

import android.widget.ListView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.GroupChatInfo;

/**
 * Group chat info updater.
 *
 */
class GroupInfoUpdater implements Runnable {

    final GroupChatInfo groupChatInfo;
    final ChatParticipantsFragment f;

    GroupInfoUpdater(final ChatParticipantsFragment f, final GroupChatInfo groupChatInfo) {
        this.f = f;
        this.groupChatInfo = groupChatInfo;
    }

    @Override
    public void run() {
        f.adapter.setParticipants(groupChatInfo);
        f.updateActionBar();

        ListView listView = (ListView)f.getView().findViewById(R.id.lv_chat_participants);
        listView.setAdapter(f.adapter);
        listView.setOnItemClickListener(f);
    }

}
