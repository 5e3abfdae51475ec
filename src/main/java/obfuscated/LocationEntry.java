package obfuscated;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.singtel.wavee.release.R;
import com.calmetra.wmc.location.LocationEnums.LocationType;
import com.calmetra.wmc.location.ui.LocationFragment;
import com.calmetra.wmc.utils.ViewCacheUtils;

/**
 * Abstract location entry class
 */
public abstract class LocationEntry {

    protected LocationFragment host;
    protected String title;
    protected String address;
    protected LatLng latLng;
    protected boolean clickable;
    protected boolean selected;

    /**
     * Constructor
     *
     * @param host Host
     */
    public LocationEntry(LocationFragment host) {
        // Every entry starts with no title, address or coordinates, clickable and unselected.
        // Subclasses and setters fill these in.
        this.host = host;
        title = null;
        address = null;
        latLng = null;
        clickable = true;
        selected = false;
    }

    /**
     * Method use to set the icon resource of a location entry
     *
     * @param v       View
     * @param iconRes Icon resource
     */
    protected void setIconRes(View v, int iconRes) {
        ImageView icon = ViewCacheUtils.findViewCached(v, R.id.iv_location_entry_icon);
        icon.setImageResource(iconRes);
    }

    /**
     * Method use to set the title of a location entry
     *
     * @param v     View
     * @param title Location title
     */
    public void setTitle(View v, final String title) {
        // The value is stored even when null or empty. An empty title hides the view with GONE, so
        // it takes no space. Without a row view (an address resolved later) only the value is
        // stored, and the list shows it when it binds the row again.
        this.title = title;
        if (v == null) {
            return;
        }
        TextView tv = ViewCacheUtils.findViewCached(v, R.id.tv_location_entry_title);
        if (!TextUtils.isEmpty(title)) {
            tv.setText(title);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Method use to set the address of a location entry
     *
     * @param v       View
     * @param address Location address
     */
    protected void setAddress(View v, final String address) {
        this.address = address;
        TextView tv = ViewCacheUtils.findViewCached(v, R.id.tv_location_entry_subtitle);
        if (!TextUtils.isEmpty(address)) {
            tv.setText(address);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Method use to set the checked state of a location entry
     *
     * @param v       View
     * @param checked Checked state
     */
    protected void setChecked(View v, boolean checked) {
        ImageView iv = ViewCacheUtils.findViewCached(v, R.id.iv_location_entry_check);
        // INVISIBLE, not GONE, keeps the check mark's space so the row's text does not shift when
        // selection changes.
        iv.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Method use to set the detail field of a location entry
     *
     * @param v       View
     * @param count   Number of locations
     * @param visible Visibility flag
     */
    protected void setDetail(View v, int count, int visible) {
        TextView tv = ViewCacheUtils.findViewCached(v, R.id.tv_location_entry_detail);
        tv.setVisibility(visible);
        // The text is set even when the view is hidden. Callers pass -1 with GONE, which writes
        // "-1" to a hidden view.
        tv.setText(Integer.toString(count));

        ImageView iv = ViewCacheUtils.findViewCached(v, R.id.iv_location_entry_details_icon);
        iv.setVisibility(visible);
    }

    /**
     * Method use to update the entry title and address data
     *
     * @param title   The entry title
     * @param address The entry address
     */
    public void setTitleAndAddress(final String title, final String address) {
        // Null or empty values are ignored, so a failed lookup cannot erase a known title or
        // address. Subclasses that set the title in createView overwrite it on the next bind.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }

        if (!TextUtils.isEmpty(address)) {
            this.address = address;
        }
    }

    /**
     * Method use to update the entry position data
     *
     * @param latLng The entry coordinates
     */
    public void setLatLng(final LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * Method use to get the entry coordinates
     *
     * @return LatLng The entry coordinates
     */
    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Method use to get the entry title
     *
     * @return String The entry title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Method use to update the entry selection state
     *
     * @param selected The entry selection state
     */
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * Method use to get the entry selection state
     *
     * @return boolean The entry selection state
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Method use to update the entry clickable state
     *
     * @param clickable The entry clickable state
     */
    public void setClickable(final boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Method use to create an OnClickListener for a location entry
     *
     * @param position Entry position
     */
    public OnClickListener createClickListener(final int position) {
        return new EntryClickListener(this, position);
    }

    /**
     * Method use to get the entry address
     *
     * @return String The entry address
     */
    public String getAddress() {
        return address;
    }

    /**
     * v is either null or a reused row that still holds the previous entry's texts, icon and
     * listeners. Implementations must therefore set every field on each call.
     */
    public abstract View createView(View v, LayoutInflater inflater, ViewGroup parent, int position, LocationFragment host);

    public abstract LocationType getType();

    /**
     * Method use to get the current address without the whole details
     *
     * @return String The address
     */
    public String getShortAddress() {
        String addressText = getAddress();
        if (!TextUtils.isEmpty(addressText)) {
            // The unable-to-acquire text maps to the default address. Otherwise the text is cut at
            // the first comma, so "A, B, C" gives "A". A leading comma gives an empty string, and
            // null or empty input is returned as is.
            if (host.getString(R.string.location_unable_acquire_address).equals(addressText)) {
                addressText = host.getString(R.string.location_default_address);
            } else {
                int index = addressText.indexOf(",");
                if (index > -1) {
                    addressText = addressText.substring(0, index);
                }
            }
        }

        return addressText;
    }

}
