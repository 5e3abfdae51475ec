package com.calmetra.wmc.chats.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.singtel.wavee.release.R;

import java.util.List;

import obfuscated.DialogAction;

/**
 * Adapter class used to display a list of chat options by title
 */
public class ChatOptionChooserAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ChoiceItem> items;

    public ChatOptionChooserAdapter(Context context, List<ChoiceItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return getChoice(position);
    }

    /**
     * A choice instance is composed of a title and stores the {@link DialogAction} to be used when
     * selected
     */
    public static class ChoiceItem {

        public String title;

        public DialogAction action;

        public ChoiceItem(String title, DialogAction action) {
            this.title = title;
            this.action = action;
        }
    }

    /**
     * The view holder saves a reference to the title view of each list view row
     */
    static class ChoiceViewHolder {

        TextView titleView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ChoiceItem getChoice(int position) {
        // Positions past the end return null instead of throwing. Negative positions still reach
        // items.get.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change whenever items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChoiceItem item = getChoice(position);
        ChoiceViewHolder holder;

        // Rows are inflated once and then recycled. The holder stored in the tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_option_chooser_row, parent, false);

            holder = new ChoiceViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_option_title);
            convertView.setTag(holder);

        } else {
            holder = (ChoiceViewHolder) convertView.getTag();
        }

        // item is null only for positions beyond items, which getCount keeps the list from
        // requesting.
        holder.titleView.setText(item.title);

        return convertView;
    }
}
