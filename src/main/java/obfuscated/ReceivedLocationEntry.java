/*
 * List entry for a place that another account shared with the user. It reports the received
 * location type and takes its map position from the place. It binds a reused or newly inflated row
 * that shows the sender's name, the place address and the sender's avatar.
 */
package obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.location.LocationEnums;
import com.calmetra.wmc.location.ui.LocationFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

public class ReceivedLocationEntry extends LocationEntry
{
    // Received place
    private Place place;
    // User that sent the shared place
    private URI uri;

    /**
     * Constructor
     * 
     * @param host LocationFragment where this entry is displayed
     * @param place Place information received by the user
     * @param uri User that sent the shared place
     */
    public ReceivedLocationEntry(LocationFragment host, Place place, URI uri)
    {
        super(host);
        this.place = place;
        this.uri = uri;
    }

    @Override
    public LocationEnums.LocationType getType()
    {
        return LocationEnums.LocationType.RECEIVED_LOCATION;
    }

    @Override
    public LatLng getLatLng()
    {
        // Without a place, the position falls back to the inherited latLng field.
        if (place != null)
        {
            return new LatLng(place.getLatitude(), place.getLongitude());
        }

        return latLng;
    }

    @Override
    public View createView(View view, LayoutInflater inflater, ViewGroup parent, int position, LocationFragment host)
    {
        // A passed-in view is reused as is and only a null one is inflated, so every field below
        // must be set again on each call.
        if (view == null)
        {
            view = inflater.inflate(R.layout.location_contact_entry, parent, false);
        }

        if (place != null)
        {
            // Update view value
            title = place.getName();
            address = place.getAddress();
        }
        // When a sender is known, its name replaces the place name as the title. If both place and
        // uri are null, title and address keep their earlier values.
        if (uri != null)
        {
            URI profileURI = AppUtils.getAccountUri();

            // The current account is shown as the localized "me" string instead of its contact
            // name.
            if (profileURI != null && uri.equals(profileURI))
            {
                // Use "me" as name for current user
                title = this.host.getString(R.string.location_me);
            }
            else
            {
                // Use the contact's display name
                ContactDisplayNames.DisplayRequest req = new ContactDisplayNames.DisplayRequest().setUri(uri).setContact(ContactUtils.getContactByUri(uri));

                title = ContactDisplayNames.buildDisplayName(req).toString();
            }
        }

        setTitle(view, title);
        setAddress(view, address);

        // Senders get an avatar built from the chat avatar style, while entries without a sender
        // show the theme's dropped-pin icon.
        if (uri != null)
        {
            // Update icon
            AvatarGridBuilder2.AvatarParams params = new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style)).addUri(uri);

            AvatarGridBuilder2.showInView(params, (ContactPhotoView) ViewCacheUtils.findViewCached(view, R.id.iv_location_entry_icon));
        }
        else
        {
            setIconRes(view, BaseActivity.getThemeAttributeResourceId(R.attr.iconLocationEntryDroppedPin));
        }

        setChecked(view, selected);
        // Received places show no detail, so that view is hidden.
        setDetail(view, -1, View.GONE);

        // Set listeners
        view.setOnClickListener(createClickListener(position));
        // Clearing the long-click listener stops a reused view from keeping one set for another
        // entry.
        view.setOnLongClickListener(null);

        return view;
    }
}
