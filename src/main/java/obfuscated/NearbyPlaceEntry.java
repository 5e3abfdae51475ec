/*
 * Represents a place found near the map position. Its title and coordinates come from the place
 * object, the address is whatever the entry holds, and its short address prefers the stored title.
 */
package obfuscated;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Place;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.location.LocationEnums.LocationType;
import com.calmetra.wmc.location.ui.LocationFragment;

/**
 * Entry for a nearby place
 */
public class NearbyPlaceEntry extends LocationEntry {

    private Place place; // Nearby place

    /**
     * Constructor
     *
     * @param host  Host
     * @param place Nearby place corresponding to the entry
     */
    public NearbyPlaceEntry(LocationFragment host, Place place) {
        super(host);
        this.place = place;
    }

    @Override
    public View createView(View v, LayoutInflater inflater, ViewGroup parent, int position, LocationFragment host) {
        if (v == null) {
            v = inflater.inflate(R.layout.location_entry, parent, false);
        }
        // setTitle stores the place name in title, and getShortAddress returns that title once the
        // row has been bound.
        setTitle(v, place.getName());
        setAddress(v, address);
        setIconRes(v, BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryNearbyPlace));
        setChecked(v, selected);
        setDetail(v, -1, View.GONE);

        v.setOnClickListener(createClickListener(position));
        v.setOnLongClickListener(null);

        return v;
    }

    @Override
    public LocationType getType() {
        return LocationType.NEARBY_PLACE;
    }

    @Override
    public LatLng getLatLng() {
        if (place != null) {
            return new LatLng(place.getLatitude(), place.getLongitude());
        }

        return latLng;
    }

    @Override
    public String getShortAddress() {
        // If no title has been stored yet, this falls back to the base rule, so "Park Road, Town"
        // gives "Park Road".
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        return super.getShortAddress();
    }

}
