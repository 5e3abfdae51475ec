/*
 * List adapter that turns packages into store entries through EntryFactory, lets each entry build
 * and recycle its own row view, and recycles entries as their rows leave use. setItems swaps in a
 * whole new entry list after recycling the old entries. The list view's recycler callback handles
 * rows moved to the scrap heap, and pauseVisibleItems handles the rows on screen.
 */
package com.calmetra.wmc.store.ui;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;
import java.util.List;

import obfuscated.BasePackage;
import obfuscated.EntryFactory;
import obfuscated.StoreEntry;

public class StoreAdapter extends BaseAdapter implements
        AbsListView.RecyclerListener {
    private final LayoutInflater inflater;
    /**
     * Never null, because it starts empty and setItems always assigns a new list.
     */
    private List<StoreEntry<? extends BasePackage>> items = new ArrayList<>();
    private StoreFragment fragment;
    /**
     * The list view is kept so that visible positions and scrapped views can be mapped back to
     * entries.
     */
    private ListView listView;

    public StoreAdapter(StoreFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.fragment.getActivity());
        this.listView = listView;
        this.listView.setRecyclerListener(this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public StoreEntry<? extends BasePackage> getItemAt(int position) {
        // Positions at or past the end give null. For example, with 3 entries, position 3 returns
        // null rather than throwing.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each entry inflates or reuses the row itself, and a position past the end yields null.
        return position >= items.size() ? null
            : items.get(position).getView(view, inflater, parent);
    }

    @Override
    public int getViewTypeCount() {
        return StoreEntry.TYPE_FOOTER;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report the catalog type. Each returned type must stay below the
        // count from getViewTypeCount, as BaseAdapter requires.
        return position >= items.size() ? StoreEntry.TYPE_CATALOG : items.get(position).getViewType();
    }

    /**
     * Replaces the entries of the list. Must be called on the main thread.
     *
     * @param assets assets to show
     */
    public void setItems(List<BasePackage> assets) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        // recycle existing entries
        if (items != null) {
            for (StoreEntry<? extends BasePackage> entry : items) {
                if (entry != null) {
                    entry.recycle();
                }
            }
        }
        // convert assets to store entries
        List<StoreEntry<? extends BasePackage>> list = new ArrayList<>();
        // assets must not be null. Assets for which EntryFactory returns null are dropped, so 5
        // assets with one unsupported asset give 4 rows.
        for (BasePackage asset : assets) {
            StoreEntry<?> entry = EntryFactory.create(fragment, asset);
            if (entry != null) {
                list.add(entry);
            }
        }
        // set and refresh
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Recycles the entries of the visible views of the list.
     */
    public void pauseVisibleItems() {
        ReportManagerAPI.debug("StoreAdapter", "onPause");
        // Both ends are inclusive, so with rows 2 to 5 visible, entries 2, 3, 4 and 5 are
        // recycled.
        for (int position = listView.getFirstVisiblePosition(); position <= listView
                .getLastVisiblePosition(); position++) {
            StoreEntry<? extends BasePackage> item = getItemAt(position);
            if (item != null) {
                item.recycle();
            }
        }
    }

    /**
     * Recycles the entry of a view that entered the Scrap Heap.
     *
     * @param v View that was moved to the Scrap Heap
     */
    @Override
    public void onMovedToScrapHeap(final View v) {
        // Only views still attached to a parent are mapped back to a position and recycled.
        if (v != null && v.getParent() != null) {
            StoreEntry<? extends BasePackage> item = getItemAt(listView.getPositionForView(v));
            if (item != null) {
                item.recycle();
            }
        }
    }
}
