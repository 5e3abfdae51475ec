package com.calmetra.wmc.location.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;

public class MarkerInfoWindowAdapter implements com.google.android.gms.maps.c.b {

	private LayoutInflater inflater = null;

	public MarkerInfoWindowAdapter(LayoutInflater layoutInflater) {
		this.inflater = layoutInflater;
	}

	/**
	 * Inflates a new location_popup with no parent on every call and sets its title from the
	 * marker. b always returns null.
	 */
	@Override
	public View a(com.google.android.gms.maps.model.c marker) {
		View v = inflater.inflate(R.layout.location_popup, null);
		((TextView) v.findViewById(R.id.title)).setText(marker.d());
		return v;
	}

	@Override
	public View b(com.google.android.gms.maps.model.c marker) {
		return null;
	}
}
