/*
 * Represents the row that leads to the favorites list. It shows a fixed label, a theme icon and
 * the number of saved favorites, and its clicks go to the host's favorites handler rather than the
 * plain item handler.
 */
package obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.location.LocationEnums.LocationType;
import com.calmetra.wmc.location.ui.LocationFragment;

/**
 * Entry for favorites
 */
public class FavoritesEntry extends LocationEntry {

    private int count = 0; // Number of favorites added

    /**
     * Constructor
     *
     * @param host  Host
     * @param count Number of favorites added
     */
    public FavoritesEntry(LocationFragment host, int count) {
        super(host);
        this.count = count;
    }

    @Override
    public View createView(View v, LayoutInflater inflater, ViewGroup parent, int position, LocationFragment host) {
        if (v == null) {
            v = inflater.inflate(R.layout.location_entry, parent, false);
        }

        setTitle(v, this.host.getString(R.string.location_favorites_locations));
        setAddress(v, address);
        setIconRes(v, BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryFavorites));
        // The row is never drawn as checked, whatever the selected flag holds.
        setChecked(v, false);
        // Unlike the other entries, this one keeps the detail count and its icon visible. A count
        // changed by setCount appears only when the row is bound again.
        setDetail(v, count, View.VISIBLE);

        v.setOnClickListener(createClickListener(position));
        v.setOnLongClickListener(null);

        return v;
    }

    @Override
    public OnClickListener createClickListener(final int position) {
        return new FavoritesClickListener(this, position);
    }

    @Override
    public LocationType getType() {
        return LocationType.FAVORITES;
    }

    public void setCount(final int count) {
        this.count = count;
    }

}
