/*
 * Backs the locations ListView with an in-memory list of LocationEntry items, each of which builds
 * its own row view. The fragment pushes data in through the add, replace and insert methods. Each
 * of these that changes the list calls notifyDataSetChanged so the ListView redraws. Row types
 * follow the LocationType enum, so recycled views are reused only between entries of the same
 * type.
 */
package com.calmetra.wmc.location.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.calmetra.wmc.location.LocationEnums;

import obfuscated.LocationEntry;

/**
 * Adapter for the ListView containing the locations
 */
public class LocationListAdapter extends BaseAdapter {

    private List<LocationEntry> items = new ArrayList<>();

    private LayoutInflater inflater;
    private LocationFragment fragment;

    public LocationListAdapter(LocationFragment fragment) {
        inflater = LayoutInflater.from(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public LocationEntry getEntry(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup root) {

        return getEntry(position).createView(contentView, inflater, root, position, fragment);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per LocationType constant; getItemViewType returns the ordinal, which is
        // always below this count.
        return LocationEnums.LocationType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getEntry(position).getType().ordinal();
    }

    /**
     * Returns the live backing list rather than a copy; edits made through it do not call
     * notifyDataSetChanged.
     */
    public List<LocationEntry> getItems() {
        return items;
    }

    public void addItems(List<LocationEntry> entries) {
        items.addAll(entries);
        notifyDataSetChanged();
    }

    public void replaceItems(List<LocationEntry> entries) {
        items.clear();
        items.addAll(entries);
        notifyDataSetChanged();
    }

    /**
     * Drops every entry of the given type, then appends the new ones at the end. Entries of that
     * type therefore lose their former positions and end up after all the others.
     */
    public void replaceItemsOfType(List<LocationEntry> entries, LocationEnums.LocationType type) {
        Iterator<LocationEntry> it = items.iterator();
        while (it.hasNext()) {
            LocationEntry entry = it.next();
            if (entry.getType() == type) {
                it.remove();
            }
        }
        items.addAll(entries);
        notifyDataSetChanged();
    }

    /**
     * Inserts just after the first CURRENT_LOCATION entry. Example: [CURRENT, FAVORITES] becomes
     * [CURRENT, entry, FAVORITES]. With [CURRENT, DROPPED_PIN] nothing is added. With no
     * CURRENT_LOCATION entry nothing is added, and in both of these cases no notification is sent.
     */
    public void insertAfterCurrentLocation(LocationEntry entry) {
        boolean added = false;

        for (int position = 0; position < items.size(); ++position) {
            if (items.get(position).getType() == LocationEnums.LocationType.CURRENT_LOCATION) {
                if (items.size() > position + 1) {
                    if (items.get(position + 1).getType() != LocationEnums.LocationType.DROPPED_PIN) {
                        items.add(position + 1, entry);
                        added = true;
                    }
                } else {
                    items.add(position + 1, entry);
                    added = true;
                }
                break;
            }
        }

        if (added) {
            notifyDataSetChanged();
        }
    }

    public void insertAfterCurrentLocationSkippingPin(LocationEntry entry) {

        for (int position = 0; position < items.size(); ++position) {
            if (items.get(position).getType() == LocationEnums.LocationType.CURRENT_LOCATION) {
                if (items.size() > position + 1) {
                    if (items.get(position + 1).getType() != LocationEnums.LocationType.DROPPED_PIN) {
                        items.add(position + 1, entry);
                    } else {
                        // A dropped pin right after the current location keeps its place:
                        // [CURRENT, DROPPED_PIN] becomes [CURRENT, DROPPED_PIN, entry].
                        items.add(position + 2, entry);
                    }
                } else {
                    items.add(position + 1, entry);
                }
                break;
            }
        }
        // Notifies even when no CURRENT_LOCATION entry was found and nothing was inserted.
        notifyDataSetChanged();
    }

    public void removeFavorites() {
        for (int position = 0; position < items.size(); ++position) {

            LocationEntry entry = items.get(position);
            if (entry.getType() == LocationEnums.LocationType.FAVORITES) {

                // Only the first FAVORITES entry is removed; the break ends the scan right after
                // the list shrinks.
                items.remove(entry);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
