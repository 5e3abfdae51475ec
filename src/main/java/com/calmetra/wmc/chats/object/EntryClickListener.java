/*
 * Handles a click on a chat entry by its type. File transfers ask for transfer info, locations ask
 * to share the location, and group chat messages open their detail view. Each case casts the entry
 * to the subclass that matches its type and passes that entry's data to a helper in ChatUtils,
 * using the fragment's activity.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.ui.ChatFragment;

class EntryClickListener implements View.OnClickListener {
    final Entry entry;
    final ChatFragment chatFragment;
    final BaseMessageEntry owner;

    EntryClickListener(BaseMessageEntry baseMessageEntry, Entry entry, ChatFragment chatFragment) {
        this.owner = baseMessageEntry;
        this.entry = entry;
        this.chatFragment = chatFragment;
    }

    @Override
    public void onClick(View view) {
        // Entry types 2 and 128 hold file transfers, 16 and 2048 locations, 8 group chat messages
        if (entry.getType() == Entry.ENTRY_FILE_TRANSFER ||
                entry.getType() == Entry.ENTRY_GROUP_FT) {

            // The cast relies on the type check above; an entry whose type disagrees with its
            // class would throw ClassCastException here.
            FileTransferInfo info = ((FileTransferEntry) entry).getData();
            ChatUtils.requestFileTransferInfo(chatFragment.getActivity(), info);
        } else if (entry.getType() == Entry.ENTRY_LOCATION ||
                entry.getType() == Entry.ENTRY_GROUP_LOCATION) {

            Location location = ((LocationEntry) entry).getData();
            ChatUtils.requestLocationShare(chatFragment.getActivity(), location);
        } else if (entry.getType() == Entry.ENTRY_GROUP_CHAT) {
            GroupChatMessage message = ((GroupChatMessageEntry) entry).getData();
            ChatUtils.showGroupMessageDetail(chatFragment.getActivity(), message);
        }
    }
}
