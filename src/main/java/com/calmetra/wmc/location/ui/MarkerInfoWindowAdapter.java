package com.calmetra.wmc.location.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;

public class MarkerInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

	private LayoutInflater inflater = null;

	public MarkerInfoWindowAdapter(LayoutInflater layoutInflater) {
		this.inflater = layoutInflater;
	}

	/**
	 * Inflates a new location_popup with no parent on every call and sets its title from the
	 * marker. getInfoContents always returns null.
	 */
	@Override
	public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
		View v = inflater.inflate(R.layout.location_popup, null);
		((TextView) v.findViewById(R.id.title)).setText(marker.getTitle());
		return v;
	}

	@Override
	public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
		return null;
	}
}
