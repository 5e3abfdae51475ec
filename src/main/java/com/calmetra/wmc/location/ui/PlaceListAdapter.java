/*
 * Supplies search-result places to a list view as one title row per place, each title wired to a
 * PlaceClickListener for its position.
 */
package com.calmetra.wmc.location.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.ViewCacheUtils;
import com.dortatra.wcl.Place;

import java.util.ArrayList;
import java.util.List;

public class PlaceListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    LocationFragment fragment;
    /**
     * Starts empty and is never null; setPlaces swaps in the caller's list itself.
     */
    private List<Place> places = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getPlace(position);
    }

    public PlaceListAdapter(LocationFragment fragment) {
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return this.places.size();
    }

    /**
     * Does not notify observers; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setPlaces(List<Place> placeList) {
        this.places = placeList == null ? new ArrayList<Place>() : placeList;
    }

    /**
     * Throws for positions outside the current list.
     */
    public Place getPlace(int position) {
        return this.places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id does not follow its place when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses a recycled row when one is offered.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.location_search_entry, parent, false);
        } else {
            view = convertView;
        }
        String title = getPlace(position).getName();
        TextView tvTitle = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_location_entry_title);
        // A null or empty name hides the title view instead of showing a blank line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        // Set on every bind, so a recycled row points at its new position.
        tvTitle.setOnClickListener(createClickListener(position));
        return view;
    }

    private View.OnClickListener createClickListener(int position) {
        return new PlaceClickListener(this, position);
    }
}
