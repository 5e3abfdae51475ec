/*
 * Inserts a group-participant entry as a new row in the chat adapter when no row holds it yet. It
 * goes after the last row, scanning from the end, that compares equal to or above the entry. An
 * entry that already has a row is left as it is, and there is no history-loading check here.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.MessageEntryBuilder;

class GroupParticipantUpdateTask implements Runnable {

    final ChatAdapter adapter;
    final Entry entry;
    final boolean notifyOnChange;

    GroupParticipantUpdateTask(ChatAdapter adapter, Entry entry, boolean notifyOnChange) {
        this.adapter = adapter;
        this.entry = entry;
        this.notifyOnChange = notifyOnChange;
    }

    @Override
    public void run() {
        ChatAdapter.Position info = adapter.findEntryPosition(entry, Entry.ENTRY_PARTICIPANTS);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "updateOrAddGroupChatParticipantMessage info=" + info);

        if (!info.isValid()) {
            // search backwards for the insertion place based on the items already in the list
            int comparison = -1;
            int insertPlace = adapter.getCount() - 1;
            for (; insertPlace >= 0; insertPlace--) {
                BaseMessageEntry listEntry = adapter.getItemAt(insertPlace);
                if (listEntry.getEntries() != null) {
                    comparison = listEntry.compareEntry(entry);
                    if (comparison == 0 || comparison > 0) {
                        break;
                    }
                }
            }
            BaseMessageEntry item = MessageEntryBuilder.createMessageEntry(adapter.fragment, entry);
            // A negative comparison means no row compared at or above the entry, or no row had
            // entries, so the new row goes first.
            int position = comparison >= 0 ? insertPlace + 1 : 0;
            // When the builder returns null, nothing is inserted, notified or scrolled.
            if (item != null) {
                adapter.insertItem(item, position);
                if (notifyOnChange) {
                    adapter.notifyDataSetChanged();
                }
                if (adapter.fragment.isListAtBottom()) {
                    adapter.fragment.scrollConversation(ChatEnums.ConversationScrollTarget.SCROLL_CONVERSATION_TO_BOTTOM, false);
                }
            }
        }
    }
}
