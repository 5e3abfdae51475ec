/*
 * Represents a pin placed by hand, shown with a fixed label, its address and a theme icon. Unlike
 * the row, the title it reports comes from the address.
 */
package obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.location.LocationEnums.LocationType;
import com.calmetra.wmc.location.ui.LocationFragment;

/**
 * Entry for a dropped pin
 */
public class DroppedPinEntry extends LocationEntry {

    /**
     * Constructor
     *
     * @param host Host
     */
    public DroppedPinEntry(LocationFragment host) {
        super(host);
    }

    @Override
    public View createView(View v, LayoutInflater inflater, ViewGroup parent, int position, LocationFragment host) {
        if (v == null) {
            v = inflater.inflate(R.layout.location_entry, parent, false);
        }

        // The row always shows the fixed label. This call also stores that label in the title
        // field, which getTitle below ignores.
        setTitle(v, this.host.getString(R.string.location_custom));
        setAddress(v, address);
        setIconRes(v, BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryDroppedPin));
        setChecked(v, selected);
        setDetail(v, -1, View.GONE);

        v.setOnClickListener(createClickListener(position));
        v.setOnLongClickListener(null);

        return v;
    }

    @Override
    public LocationType getType() {
        return LocationType.DROPPED_PIN;
    }

    /**
     * For example, "12 Main St, Springfield" yields "12 Main St", and the unable-to-acquire
     * message is replaced by the default address text.
     */
    @Override
    public String getTitle() {
        // The title for dropped pins is the short form of the address
        return getShortAddress();
    }
}
