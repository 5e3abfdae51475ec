package com.calmetra.wmc.chats.object;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.dortatra.wcl.Entry;

import obfuscated.AppModuleManager;

import java.util.Date;

/**
 * Row placed above the first unread entry of a conversation. It holds that entry only for its
 * time (it is not one of the row's entries), so it sorts and groups by days with it.
 */
public class UnreadSeparatorItem extends BaseMessageEntry {

    private final Entry firstUnread;

    public UnreadSeparatorItem(ChatFragment chatView, Entry firstUnread) {
        super(chatView);
        this.firstUnread = firstUnread;
        logTag = "MessageUnreadSeparator";
    }

    /**
     * @return the time of the first unread entry, as the balloons show it (history timestamp when
     * the single chat sent/read setting is on, else its timestamp)
     */
    public Date getDisplayTimestamp() {
        if (AppModuleManager.getInstance().getBoolean("Recent", "show_sent_at_read_at_single_chat")) {
            return firstUnread.getHistoryTimestamp();
        }
        return firstUnread.getTimestamp();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, ChatAdapter adapter) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.chat_unread_separator, parent, false);
        }
        return view;
    }

    @Override
    protected View createContainer(View messageContainer) {
        return null;
    }

    @Override
    public int getViewType() {
        return EntryType.MESSAGE_ENTRY_UNREAD_SEPARATOR.ordinal();
    }

    @Override
    public Date getEntryDate() {
        return getDisplayTimestamp();
    }
}
