/*
 * Builds the list row for the device's present position. The row shows a fixed title from
 * resources, the stored address and an icon taken from the theme, while its coordinates come live
 * from the host fragment whenever the host has a location.
 */
package obfuscated;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.location.LocationEnums.LocationType;
import com.calmetra.wmc.location.ui.LocationFragment;

/**
 * Entry for the current location
 */
public class CurrentLocationEntry extends LocationEntry {

    /**
     * Constructor
     *
     * @param host Host
     */
    public CurrentLocationEntry(LocationFragment host) {
        super(host);
    }

    @Override
    public View createView(View v, LayoutInflater inflater, ViewGroup parent, int position, LocationFragment host) {
        if (v == null) {
            // The layout is inflated only when the list gives no recycled row. A recycled row is
            // rebound completely below, so every field is set again.
            v = inflater.inflate(R.layout.location_entry, parent, false);
        }

        setTitle(v, this.host.getString(R.string.location_current_location_title));
        setAddress(v, address);
        setIconRes(v, BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryCurrentLocation));
        setChecked(v, selected);
        // Passing -1 with GONE hides the count and its icon. The number is still written, but it
        // is never seen.
        setDetail(v, -1, View.GONE);

        v.setOnClickListener(createClickListener(position));
        v.setOnLongClickListener(null);

        return v;
    }

    @Override
    public LocationType getType() {
        return LocationType.CURRENT_LOCATION;
    }

    // Uses the host's current location, falling back to the stored coordinates
    @Override
    public LatLng getLatLng() {
        Location location = host.getCurrentLocation();
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }

        return latLng;
    }

}
