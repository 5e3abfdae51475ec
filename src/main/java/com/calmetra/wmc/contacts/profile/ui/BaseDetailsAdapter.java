/*
 * Base list adapter over a list of DetailsItem rows that leaves getView to subclasses. The
 * position doubles as the item id, and each row's view type is its ItemType ordinal, so the type
 * count equals the number of ItemType constants.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDetailsAdapter extends BaseAdapter {
    protected List<DetailsItem> items = new ArrayList<>();
    protected LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public BaseDetailsAdapter(Activity activity, List<DetailsItem> entries) {
        this.inflater = LayoutInflater.from(activity);
        items = entries;
    }

    /**
     * The list reference is swapped at once on the caller's thread, while notifyDataSetChanged is
     * posted to the UI thread through NotifyDataRunnable.
     */
    public void setItems(Activity activity, List<DetailsItem> items) {
        this.items = items;
        activity.runOnUiThread(new NotifyDataRunnable(this));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public DetailsItem getEntry(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getEntry(position).getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return DetailsItem.ItemType.values().length;
    }
}
