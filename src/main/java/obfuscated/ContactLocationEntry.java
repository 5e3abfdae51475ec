package obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.location.LocationEnums.LocationType;
import com.calmetra.wmc.location.ui.LocationFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

/**
 * Entry for a contact location
 */
public class ContactLocationEntry extends LocationEntry {

    private URI contact; // Contact URI

    /**
     * Constructor
     *
     * @param host     Host
     * @param location Location corresponding to the entry
     */
    public ContactLocationEntry(LocationFragment host, Location location) {
        super(host);
        // Coordinates are copied once here. getLatLng is not overridden, so later changes to the
        // location object are not seen.
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        contact = location.getFrom();
        if (contact == null || contact.equals("")) {
            // Use local user contact uri when contact is empty
            contact = AppUtils.getAccountUri();
        }
    }

    @Override
    public View createView(View v, LayoutInflater inflater, ViewGroup parent, int position, LocationFragment host) {
        if (v == null) {
            v = inflater.inflate(R.layout.location_contact_entry, parent, false);
        }

        // Update title to "me" if the contact is the local user, otherwise use the contact name
        URI accountUri = AppUtils.getAccountUri();
        // The title is recomputed on every bind, so a changed contact name shows once the row is
        // rebound. A null account always takes the name branch.
        if (accountUri != null && contact.equals(accountUri)) {
            title = this.host.getString(R.string.location_me);
        } else {
            title = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest()
                            .setUri(contact)
                            .setContact(ContactUtils.getContactByUri(contact))
            ).toString();
        }

        setTitle(v, title);
        setAddress(v, address);

        // Load contact's photo
        ContactPhotoView icon = ViewCacheUtils.findViewCached(v, R.id.iv_location_entry_icon);
        AvatarGridBuilder2.AvatarParams avatar = new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                .addUri(contact);
        AvatarGridBuilder2.showInView(avatar, icon);

        setChecked(v, selected);
        // Count -1 is written to the hidden detail view; only GONE matters here.
        setDetail(v, -1, View.GONE);

        v.setOnClickListener(createClickListener(position));
        // v may be a reused row, so any long-click listener left from an earlier binding is
        // removed.
        v.setOnLongClickListener(null);

        return v;
    }

    @Override
    public LocationType getType() {
        return LocationType.CONTACT_LOCATION;
    }

    /**
     * Method to return the Uri of the contact
     *
     * @return URI contact uri
     */
    public URI getContact() {
        return contact;
    }
}
