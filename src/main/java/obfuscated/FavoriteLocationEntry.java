package obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Place;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.location.LocationEnums.LocationType;
import com.calmetra.wmc.location.ui.LocationFragment;

/**
 * Entry for a favorite location
 */
public class FavoriteLocationEntry extends LocationEntry {

    private Place place; // Favorite location

    /**
     * Constructor
     *
     * @param host  Host
     * @param place Favorite place corresponding to the entry
     */
    public FavoriteLocationEntry(LocationFragment host, Place place) {
        super(host);
        this.place = place;
    }

    @Override
    public View createView(View v, LayoutInflater inflater, ViewGroup parent, int position, LocationFragment host) {
        if (v == null) {
            v = inflater.inflate(R.layout.location_entry, parent, false);
        }

        // The place overrides title and address on each bind. With a null place, values from
        // setTitleAndAddress are shown instead.
        if (place != null) {
            title = place.getName();
            address = place.getAddress();
        }

        setTitle(v, title);
        setAddress(v, address);
        setIconRes(v, BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryFavoriteLocation));
        setChecked(v, selected);
        setDetail(v, -1, View.GONE);

        v.setOnClickListener(createClickListener(position));
        // This is the only entry type that sets a long-click listener. The listener offers Rename
        // and Remove for the favorite at this position.
        v.setOnLongClickListener(createLongClickListener(position));

        return v;
    }

    /**
     * Method use to create the long click listener
     *
     * @param position The position of the item clicked
     *
     * @return OnLongClickListener The new long click listener
     */
    private OnLongClickListener createLongClickListener(int position) {
        return new FavoriteLongClickListener(this, position);
    }

    @Override
    public LocationType getType() {
        return LocationType.FAVORITE_LOCATION;
    }

    @Override
    public LatLng getLatLng() {
        // Place coordinates take precedence over setLatLng. The stored latLng is used only when
        // place is null.
        if (place != null) {
            return new LatLng(place.getLatitude(), place.getLongitude());
        }

        return latLng;
    }

}
