package com.calmetra.wmc.chats.object;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.ChatAdapter;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Row that separates the messages of one day from those of the next; it shows the day's date.
 */
public class DateSeparatorItem extends BaseMessageEntry {

    private final Date date;

    public DateSeparatorItem(ChatFragment chatView, Date date) {
        super(chatView);
        this.date = date;
        logTag = "MessageDateSeparator";
    }

    /**
     * @return the start of the day this separator stands for
     */
    public Date getDate() {
        return date;
    }

    /**
     * @return the day as shown in the row, in the default locale's medium date format
     */
    public String getFormattedDate() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
            LayoutInflater inflater, ChatAdapter adapter) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.chat_date_separator, parent, false);
        }
        ((TextView) ViewCacheUtils.findViewCached(view, R.id.tv_chat_separator_date)).setText(getFormattedDate());
        return view;
    }

    @Override
    protected View createContainer(View messageContainer) {
        return null;
    }

    @Override
    public int getViewType() {
        return EntryType.MESSAGE_ENTRY_SEPARATOR.ordinal();
    }

    @Override
    public Date getEntryDate() {
        return date;
    }

    /**
     * Separators hold no entries, so two of them are the same row only when they stand for the same day.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DateSeparatorItem && date.equals(((DateSeparatorItem) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
