/*
 * Handles a tap on a search result. It reads the place at the stored position, cancels the search,
 * and then passes the place's coordinates and name to the fragment's long-press handler.
 */
package com.calmetra.wmc.location.ui;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

class PlaceClickListener implements View.OnClickListener {
    final PlaceListAdapter adapter;
    final int position;

    PlaceClickListener(PlaceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        LatLng position = new LatLng(this.adapter.getPlace(this.position).getLatitude(), this.adapter.getPlace(this.position).getLongitude());
        String label = this.adapter.getPlace(this.position).getName();
        this.adapter.fragment.cancelSearch();
        this.adapter.fragment.onMapLongClickWithTitle(position, label);
    }
}
