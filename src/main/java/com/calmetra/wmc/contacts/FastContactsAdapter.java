package com.calmetra.wmc.contacts;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.AvatarGridBuilder;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.ArrayList;

import obfuscated.AppModuleManager;

/**
 * Adapter over the list passed in, which it keeps by reference. Changes to that list appear after
 * notifyDataSetChanged.
 */
public class FastContactsAdapter extends BaseAdapter {

    /**
     * Contacts list
     */
    private ArrayList<Contact> contacts;

    /**
     * Layout inflater
     */
    private LayoutInflater layoutInflater;

    /**
     * Fragment instance
     */
    private Fragment fragment;

    /**
     * Property that specifies if the contact rcse status icon is displayed
     */
    private boolean showRcsStatusIcon;

    /**
     * Constructor
     *
     * @param fragment Fragment instance
     * @param contacts Contacts to be shown
     */
    public FastContactsAdapter(Fragment fragment, ArrayList<Contact> contacts) {
        this.fragment = fragment;
        this.contacts = contacts;
        // The fragment must be attached to an activity when the adapter is built, since the
        // inflater comes from it.
        layoutInflater = this.fragment.getActivity().getLayoutInflater();

        // Checks if the RCSe Status icon have to be displayed
        showRcsStatusIcon = AppModuleManager.getInstance().getBooleanArgument("Contacts", "display_rcs_status_icon");
    }

    //region Base Adapter methods

    /**
     * Returns the contact from the given position
     *
     * @param position The position
     * @return The contact
     */
    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    /**
     * Returns the position of the contact
     *
     * @param position The position
     * @return The position
     */
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Returns the view related with the given position
     *
     * @param position The position
     * @param contentView The item view
     * @return The item view
     */
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Check if the view have to be populated
        if (contentView == null || contentView.findViewById(R.id.tv_contact_name) == null) {
            // Recycled views are reused as they are. Every value set below must be set on each
            // pass so that no stale data from another contact shows.
            contentView = layoutInflater.inflate(R.layout.fast_contacts_discovery_contact, parent, false);
        }

        // Populate the view
        Contact contact = getContact(position);
        // getContact returns null only for a null entry in the list. An out-of-range position
        // throws instead.
        if (contact == null) {
            ReportManagerAPI.warn("FastContactDiscoveryAdapter", "getView: Invalid contact item found. Contact item won't be shown");
            // Contact is invalid, so return a placeholder view
            contentView = layoutInflater.inflate(R.layout.null_item, parent, false);
        } else {
            // Contact is present, so set data values
            String displayName = "";
            // Get current contacts order rule
            ContactListConstants.NameOrder contactsOrder = AppPreferences.getContactsViewMode();
            // Check whether display name has precedence over names
            if (contactsOrder == ContactListConstants.NameOrder.FIRST_NAME_FIRST || TextUtils.isEmpty(contact.getSurname())) {
                // First-name-first order, or a missing surname, uses the display name. If the
                // order is any other value and a surname is set, the name stays empty.
                displayName = contact.getDisplayName();
            } else if (contactsOrder == ContactListConstants.NameOrder.SURNAME_FIRST) {
                // Example: surname "Smith" and first name "John" give "Smith, John".
                displayName = contact.getSurname() + ", " + contact.getFirstName();
            }
            TextView tvContactName = (TextView) ViewCacheUtils.findViewCached(contentView, R.id.tv_contact_name);
            tvContactName.setText(displayName);
            // Indicate if the contact has a capable number
            if (showRcsStatusIcon) {
                int rcseStatusVisibility;
                // Check if the contact is capable
                if (ContactUtils.hasCapableNumber(contact)) {
                    rcseStatusVisibility = View.VISIBLE;
                } else {
                    rcseStatusVisibility = View.GONE;
                }
                // Update views visibility
                ViewCacheUtils.findViewCached(contentView, R.id.iv_contact_rcse_status).setVisibility(rcseStatusVisibility);
            }

            // Set contact photo view using the AvatarGridBuilder
            ContactPhotoView contactPhotoView = (ContactPhotoView) ViewCacheUtils.findViewCached(contentView, R.id.iv_contact_picture);
            // Shape and fallback are both read from the same contact_avatar_style attribute flags.
            AvatarGridBuilder.showInView(
                    new AvatarGridBuilder.AvatarParams()
                            .setShape(AvatarGridBuilder.AvatarShape.fromFlags(R.attr.contact_avatar_style))
                            .setFallback(AvatarGridBuilder.FallbackType.fromFlags(R.attr.contact_avatar_style))
                            .setStrokeWidth(fragment.getResources().getDimensionPixelSize(R.dimen.fcd_avatar_circle_stroke_width))
                            .setStrokeColor(CompatUtils.getColorCompat(R.color.white))
                            .addContactId(contact.getContactId()),
                    contactPhotoView);
        }

        return contentView;
    }

    //endregion

    //region Util methods

    /**
     * Return the number of items from the adapter
     *
     * @return Number of items
     */
    @Override
    public int getCount() {
        return contacts.size();
    }

    /**
     * Returns the contact on the selected position
     *
     * @param position The position
     * @return The contact
     */
    public Contact getContact(int position) {
        // No bounds check. The position must lie in 0 to getCount() - 1.
        return contacts.get(position);
    }

    //endregion
}
