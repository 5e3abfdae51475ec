/*
 * Builds and shows the dialer's contact list. The list has a "most used" section first, then every
 * other contact, with one row for each phone number and only rows that match the search query.
 * setCallback registers the adapter as a ContactManager change listener, and onFinished then
 * builds the rows. Each contact is split into single-number copies, filtered, turned into entries
 * and given section headers. The rows are then handed to ContactListUpdater on the UI thread.
 * setFilter and setContacts only store values, so they must be called before onFinished to change
 * what is built. getView reuses row views through holders kept in view tags and highlights the
 * parts of each row that match the query.
 */
package obfuscated;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.ui.CallsBaseDialerFragment;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactListConstants.NameOrder;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListSeparator;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleNumber;
import com.calmetra.wmc.contacts.list.ui.ContactListAdapterApi;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import obfuscated.ContactMatcher.MatchResult;
import obfuscated.ContactMatcher.MatchType;

/**
 * Adapter for the dialer contacts list: the most used contacts first, then the
 * remaining contacts, one row per phone number, filtered by the search query.
 */
public class CallsDialerContactsListAdapter extends BaseAdapter 
    implements ContactListAdapterApi, FinishListener
{
    /**
     * Null or empty means no filtering; it is read both when rows are built (matchesSearchQuery)
     * and when each row is bound for highlighting.
     */
    private String searchQuery = null;
    private LayoutInflater inflater;
    /**
     * Set to true by onFinished and returned as is by isLoading.
     */
    private boolean loaded = false;

    private FragmentActivity activity;
    /**
     * Package-visible so ContactListUpdater can call onComplete once the new rows are in place.
     */
    CompleteListener listener;
    /**
     * Null until the first build, so getCount is 0; ContactListUpdater replaces the whole list on
     * the UI thread rather than editing it.
     */
    List<ContactListItem> items;
    /**
     * Supplied through setContacts; when null, onFinished builds no most-used section.
     */
    private List<Contact> mostUsedContacts;

    /**
     * One span instance, resolved once from the theme, passed to every highlight call.
     */
    private ForegroundColorSpan highlightSpan;

    /**
     * Types of rows present in the list.
     */
    public enum RowType
    {
        /**
         * Contact single number.
         */
        CONTACT_SINGLE_NUMBER,
        /**
         * Separator.
         */
        SEPARATOR,
    }

    /**
     * Caches a contact row's child views; the instance is stored on the row view under
     * tag_key_list_row_holder so recycled rows skip findViewById.
     */
    static class ContactViewHolder
    {
        // Container
        public View container;

        // Views
        public ContactPhotoView photoView;
        public ImageView rcseStatusView;
        public TextView primaryNameView;
        public TextView secondaryNameView;
        public TextView numberView;
        public TextView typeView;

        /**
         * Lets getView's fresh holder point at the views cached on a recycled row.
         */
        public void copyFrom(ContactViewHolder other)
        {
            container = other.container;
            photoView = other.photoView;
            rcseStatusView = other.rcseStatusView;
            primaryNameView = other.primaryNameView;
            secondaryNameView = other.secondaryNameView;
            numberView = other.numberView;
            typeView = other.typeView;
        }
    }

    /**
     * Cached separator label, stored in the row's tag in the same way as ContactViewHolder.
     */
    static class SeparatorViewHolder
    {
        public TextView label;

        public void copyFrom(SeparatorViewHolder other)
        {
            label = other.label;
        }
    }

    /**
     * The activity is kept for inflating rows and for posting work to the UI thread.
     */
    public CallsDialerContactsListAdapter(final CallsBaseDialerFragment fragment)
    {
        activity = fragment.getActivity();
        inflater = LayoutInflater.from(activity);

        int highlightColor = CompatUtils.getColorCompat(BaseActivity
            .getThemeAttributeResourceId(R.attr.highlightedTextColor));
        highlightSpan = new ForegroundColorSpan(highlightColor);
    }

    /**
     * Picks the binding by item type; the view returned is either the recycled convertView or a
     * newly inflated one, depending on the tags checked by the bind helpers.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ContactListItem item = getEntryAt(position);

        // A missing entry gets the empty null_item layout, and any convertView passed in is
        // returned as is.
        if (item == null){
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "CallsDialerContactsListAdapter",
                    "getView: Invalid contact item found. Contact row won't be shown");

            notifyDataSetChanged();

            if (null == convertView) {
                convertView = inflater.inflate(R.layout.null_item, parent, false);
            }
        } else {
            switch (item.getType()) {
                case CONTACT_SINGLE_NUMBER: {
                    // Get the contact list item.
                    ContactListSingleNumber contactItem = (ContactListSingleNumber) item;

                    // Retrieve the associated contact.
                    Contact contact = ContactUtils.getContactForListEntry(contactItem);
                    // When no stored contact is found, a minimal one is built from the list
                    // entry's own number and names so the row can still be bound.
                    if (contact == null) {
                        contact = new Contact();
                        contact.addPhoneNumber(contactItem.getPhoneNumber());
                        contact.setSurname(contactItem.getSurname());
                        contact.setFirstName(contactItem.getFirstName());
                    }

                    // Bind the row view.
                    ContactViewHolder contactViewHolder = new ContactViewHolder();
                    // The local holder is filled either with the newly inflated views or with the
                    // views copied from the recycled row's tag.
                    convertView = bindContactRowView(convertView, parent, contactViewHolder, item);
                    bindContactViews(contactViewHolder, contactItem, contact);

                    break;
                }

                case SEPARATOR: {
                    SeparatorViewHolder separatorViewHolder = new SeparatorViewHolder();
                    convertView = bindSeparatorRowView(convertView, parent, separatorViewHolder, item);
                    bindSeparatorViewHolder(separatorViewHolder, item);

                    break;
                }

                default:
                    break;
            }
        }

        return convertView;
    }

    /**
     * Reuses convertView only when its type tag is CONTACT_SINGLE_NUMBER; the != comparison works
     * because enum constants are single instances. Otherwise it inflates a new row and caches its
     * views.
     */
    private View bindContactRowView(View convertView, ViewGroup parent, ContactViewHolder groupViewHolder,
                                    ContactListItem item)
    {
        // Check that the given type matches the current one displayed. If not, inflate the row.
        if (convertView == null ||
                convertView.getTag(R.id.tag_key_list_row_type) != ContactListItem.ItemType.CONTACT_SINGLE_NUMBER) {
            // Inflate a new contact view.
            convertView = inflater.inflate(R.layout.contacts_search_dialer_row, parent, false);

            // Retrieve all the contact graphical elements.
            groupViewHolder.container = convertView.findViewById(R.id.rl_contact_row_container);
            groupViewHolder.photoView =
                (ContactPhotoView) convertView.findViewById(R.id.iv_contact_picture);
            groupViewHolder.rcseStatusView =
                (ImageView) convertView.findViewById(R.id.iv_contact_rcse_status);
            groupViewHolder.numberView =
                (TextView) convertView.findViewById(R.id.tv_contact_number);
            groupViewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_contact_type);

            // Set the contact name views according to the view mode.
            NameOrder currentNameOrderViewMode = AppPreferences.getContactsViewMode();
            // Which text view receives the primary name is fixed here, when the row is inflated; a
            // recycled row keeps the mapping that was current at its inflation.
            if (currentNameOrderViewMode == NameOrder.FIRST_NAME_FIRST) {
                groupViewHolder.primaryNameView =
                        (TextView) convertView.findViewById(R.id.tv_contact_first_name);
                groupViewHolder.secondaryNameView =
                        (TextView) convertView.findViewById(R.id.tv_contact_surname);
            } else if (currentNameOrderViewMode == NameOrder.SURNAME_FIRST) {
                groupViewHolder.primaryNameView =
                        (TextView) convertView.findViewById(R.id.tv_contact_surname);
                groupViewHolder.secondaryNameView =
                        (TextView) convertView.findViewById(R.id.tv_contact_first_name);
            }

            // Both tags are read back by the bind helpers to decide between reusing and inflating.
            convertView.setTag(R.id.tag_key_list_row_type, item.getType());
            convertView.setTag(R.id.tag_key_list_row_holder, groupViewHolder);
        } else {
            // Recycle the contact view.
            ContactViewHolder holder = (ContactViewHolder) convertView.getTag(R.id.tag_key_list_row_holder);
            groupViewHolder.copyFrom(holder);
        }

        return convertView;
    }

    /**
     * Shows the round avatar by contact id, then binds names, number and type from a single-number
     * copy so matching and highlighting only consider this row's number.
     */
    private void bindContactViews(ContactViewHolder contactViewHolder,
                                  ContactListSingleNumber contactItem,
                                  Contact contact) {

        // Set the contact picture.
        AvatarGridBuilder2.AvatarParams pictureRequest =
            new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.ROUND)
                    .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.calls_avatar_style)).addContactId(
                    contact.getContactId());
        AvatarGridBuilder2.showInView(pictureRequest, contactViewHolder.photoView);

        // Create a copy of the contact.
        Contact contactCopy = contact.copy();
        // The copy's numbers are replaced by just the row's number, e.g. a contact with mobile and
        // work numbers bound for the work row is matched only on the work number.
        PhoneNumber phoneNumber = findMatchingNumber(contact, contactItem);
        contactCopy.setPhoneNumbers(new ArrayList<PhoneNumber>());
        contactCopy.addPhoneNumber(phoneNumber);

        // Indicate if the contact matches the search criteria in the number.
        MatchResult contactNumberMatch = ContactMatcher.matchNumberFirst(contactCopy, searchQuery);
        // Indicate if the contact matches the search criteria in the name.
        MatchResult contactNameMatch = ContactMatcher.matchNameFirst(contactCopy, searchQuery);
        // Update the main contact name view.
        contactViewHolder.primaryNameView.setText(
            ContactMatcher.highlightPrimaryName(contactCopy, contactNameMatch, highlightSpan));

        //  Update the secondary name view.
        NameOrder currentNameOrderViewMode = AppPreferences.getContactsViewMode();
        if (currentNameOrderViewMode == NameOrder.FIRST_NAME_FIRST) {
            contactViewHolder.secondaryNameView.
                    setText(ContactMatcher.highlightSecondaryName(contactCopy, contactNameMatch, highlightSpan));
        } else if (currentNameOrderViewMode == NameOrder.SURNAME_FIRST) {
            // In surname-first mode the secondary view shows the first name and is hidden when
            // that is empty. It is made visible again otherwise, because a recycled row may have
            // been hidden earlier.
            if (TextUtils.isEmpty(contactCopy.getFirstName())) {
                contactViewHolder.secondaryNameView.setVisibility(View.GONE);
            } else {
                if (contactViewHolder.secondaryNameView.getVisibility() != View.VISIBLE) {
                    contactViewHolder.secondaryNameView.setVisibility(View.VISIBLE);
                }
                contactViewHolder.secondaryNameView.
                        setText(ContactMatcher.highlightSecondaryName(contactCopy, contactNameMatch, highlightSpan));
            }
        }

        // Update the number.
        // Highlight the info if a number match is found.
        contactViewHolder.numberView.setVisibility(View.VISIBLE);
        // Only a MATCH_NUMBER result highlights the digits; any other result shows the raw number
        // value.
        if (contactNumberMatch.type == ContactMatcher.MatchType.MATCH_NUMBER) {
            CharSequence numberSpan =
                ContactMatcher.highlightNumber(phoneNumber, contactNumberMatch, highlightSpan);
            contactViewHolder.numberView.setText(numberSpan);
        } else {
            contactViewHolder.numberView.setText(phoneNumber.getValue());
        }

        // Update the type.
        contactViewHolder.typeView.setVisibility(View.VISIBLE);
        // The type label is followed by a colon and space, e.g. a "Mobile" label shows as "Mobile:
        // ".
        contactViewHolder.typeView.setText(phoneNumber.getTypeLabel() + ": ");

        // Update the RCSE presence.
        contactViewHolder.rcseStatusView.setVisibility(
            ContactUtils.hasCapableNumber(contact) ? View.VISIBLE : View.GONE);
    }

    /**
     * A recycled view tagged SEPARATOR or SEPARATOR_BLACKLIST is reused; a null view or any other
     * tag leads to a fresh inflation.
     */
    private View bindSeparatorRowView(View convertView, ViewGroup parent,
                                      SeparatorViewHolder groupViewHolder, ContactListItem item) {
        // Check that the given type matches the current one displayed. If not, inflate the row.
        if (convertView == null ||
                (convertView.getTag(R.id.tag_key_list_row_type) != ContactListItem.ItemType.SEPARATOR &&
                        (convertView.getTag(R.id.tag_key_list_row_type) != ContactListItem.ItemType.SEPARATOR_BLACKLIST))) {
            // Inflate a new view.
            convertView = inflater.inflate(R.layout.contacts_row_separator, parent, false);

            // Reset separator listeners.
            convertView.setOnClickListener(null);
            // Clears both click handlers on the new separator view so the header row has none of
            // its own.
            convertView.setOnLongClickListener(null);

            // Retrieve the label view.
            groupViewHolder.label = (TextView) convertView.findViewById(R.id.tv_contact_list_letter);

            convertView.setTag(R.id.tag_key_list_row_type, item.getType());
            convertView.setTag(R.id.tag_key_list_row_holder, groupViewHolder);
        } else {
            // Recycle the separator view.
            SeparatorViewHolder holder = (SeparatorViewHolder) convertView.getTag(R.id.tag_key_list_row_holder);
            groupViewHolder.copyFrom(holder);
        }

        return convertView;
    }

    /**
     * Assumes an item of type SEPARATOR is a ContactListSeparator and shows its text as the header
     * label.
     */
    private void bindSeparatorViewHolder(SeparatorViewHolder holder, ContactListItem item) {
        ContactListSeparator separatorItem = (ContactListSeparator) item;
        holder.label.setText(separatorItem.getText());
    }

    /**
     * Finds the phone number associated to the list item in the given contact.
     * 
     * @param contact The contact
     * @param contactItem The list item
     * @return The phone number
     */
    private PhoneNumber findMatchingNumber(Contact contact,
                                           ContactListSingleNumber contactItem) {
        // Compares with equals against the list entry's number and returns the first equal one;
        // with no match it falls back to the contact's first number.
        for (PhoneNumber number : contact.getPhoneNumbers()) {
            if (number.equals(contactItem.getPhoneNumber())) {
                return number;
            }
        }

        // Return the contact default number in case no match was found.
        return contact.getPhoneNumbers().get(0);
    }

    /**
     * Storing the listener and registering with ContactManager is what leads to onFinished and to
     * the first build of the rows.
     */
    @Override
    public void setCallback(final CompleteListener listener)
    {
        this.listener = listener;
        ContactManager.getInstance().addChangeListener(this);
    }

    /**
     * Unregisters first, so each setCallback produces one build. It then builds two filtered
     * single-number sets: all contacts, and the most-used contacts. Entries found in the most-used
     * set are removed from the full set, so such a number is listed only in the top section.
     */
    @Override
    public void onFinished()
    {
        ContactManager.getInstance().removeChangeListener(this);
        loaded = true;

        // Build the list items
        Set<Contact> rcsContacts = uniqueContacts((Collection) ContactManager.getInstance().getAllContacts());

        Collection<Contact> topContacts;
        if (mostUsedContacts != null) {
            topContacts = uniqueContacts(mostUsedContacts);
        } else {
            topContacts = new ArrayList<>();
        }

        // removeAll relies on Contact.equals to recognise the same single-number copies in both
        // sets; the disjoint check skips it when they share nothing.
        if (!topContacts.isEmpty() && !Collections.disjoint(topContacts, rcsContacts))
            rcsContacts.removeAll(topContacts);

        // The full section is sorted with the default comparator, while the most-used section
        // keeps its insertion order (sort false).
        List<ContactListItem> items = buildEntries(rcsContacts, true);
        List<ContactListItem> itemsTop = buildEntries(topContacts, false);

        // The result is [most-used header, top rows, contacts header, other rows], and each header
        // is added only if its section has rows. For example, with no most-used contacts the list
        // starts with the contacts header.
        if (!itemsTop.isEmpty())
            itemsTop.add(0, new ContactListSeparator(WmcApplication.getInstance()
                    .getString(R.string.dialer_contact_list_header_most_used_contacts_header_title)));
        if (items != null && !items.isEmpty())
            itemsTop.add(new ContactListSeparator(WmcApplication.getInstance()
                    .getString(R.string.dialer_contact_list_header_contact_list_header_title)));

        itemsTop.addAll(items);

        // Update list items. Must run on UI thread.
        activity.runOnUiThread(new ContactListUpdater(this, itemsTop));
    }

    /**
     * Splits each contact into one copy per phone number, each holding only that number, and keeps
     * the copies that match the query. For example, a contact with three numbers and an empty
     * query gives three entries. The LinkedHashSet keeps first-seen order and drops copies equal
     * to one already added; null input gives an empty set.
     */
    private Set<Contact> uniqueContacts(Collection<Contact> contacts) {
        Set<Contact> uniqueContacts = new LinkedHashSet<>();
        if (contacts != null) {
            for (Contact contact : contacts) {
                for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
                    Contact copiedContact = contact.copy();
                    copiedContact.setPhoneNumbers(new ArrayList<PhoneNumber>());
                    copiedContact.addPhoneNumber(phoneNumber);

                    if (matchesSearchQuery(copiedContact)) {
                        uniqueContacts.add(copiedContact);
                    }
                }
            }
        }

        return uniqueContacts;
    }

    /**
     * Null input gives an empty list. Otherwise the entries are sorted only when both the sort
     * flag is set and a default comparator exists, and the time taken is logged.
     */
    private List<ContactListItem> buildEntries(Collection<? extends Contact> contacts, boolean sort) {
        List<ContactListItem> contactsList;
        if (contacts == null) {
            contactsList = new ArrayList<>();
        } else {
            long start = System.currentTimeMillis();
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CallsDialerContactsListAdapter",
                    "addContactHeaders: Sorting contacts by name");

            contactsList = toContactEntries(contacts);

            Comparator comparator = ContactComparators.getDefaultComparator();
            if (comparator != null && sort) {
                Collections.sort(contactsList, comparator);
            }
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CallsDialerContactsListAdapter",
                    "addContactHeaders: " + contacts.size()
                            + " items sorted in " + (System.currentTimeMillis() - start) + " millisecons");
        }

        return contactsList;
    }

    /**
     * Each contact from uniqueContacts holds a single number, so its first number is the number
     * for that row.
     */
    private List<ContactListItem> toContactEntries(Collection<? extends Contact> contacts) {
        List<ContactListItem> list = new ArrayList<ContactListItem>();

        for (Contact contact : contacts) {
            list.add(new ContactListSingleNumber(contact, contact.getPhoneNumbers().get(0)));
        }

        return list;
    }


    /**
     * Returns the loaded flag, which becomes true once onFinished has run.
     */
    @Override
    public boolean isLoading() {
        return loaded;
    }

    /**
     * Counts every row, separators included.
     */
    @Override
    public int getSelectedCount()
    {
        return getCount();
    }

    @Override
    public String getFilterText()
    {
        return searchQuery;
    }

    /**
     * Indicates whether the contact/number matches the given filter.
     * 
     * @param contact Contact.
     *
     * @return <code>true</code> or <code>false</code>.
     */
    private boolean matchesSearchQuery(Contact contact) {
        // An empty or null query lets every contact through; otherwise both NO_MATCH and
        // NO_CRITERIA reject the contact.
        if (!TextUtils.isEmpty(searchQuery)) {
            MatchResult matchResult = ContactMatcher.match(contact, searchQuery);
            return matchResult.type != MatchType.NO_MATCH &&
                matchResult.type != MatchType.NO_CRITERIA;
        }

        return true;
    }
    @Override
    public boolean hasFilterText()
    {
        return !TextUtils.isEmpty(searchQuery);
    }

    /**
     * Only stores the query; rows are filtered at the next onFinished, and highlighting changes at
     * the next getView.
     */
    @Override
    public void setFilter(String filter) {
        searchQuery = filter;
    }

    /**
     * The URIs are ignored: when the activity is still running, every row is redrawn on the UI
     * thread so presence icons are rebound.
     */
    @Override
    public void applyCapabilityChanges(Set<URI> uris)
    {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new UriChangeNotifier(this));
        }
    }

    /**
     * The ids are ignored; the adapter only posts a redraw on the UI thread, and only while the
     * activity is not finishing.
     */
    @Override
    public void setSelectedIds(Set<Long> ids)
    {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new IdChangeNotifier(this));
        }
    }

    @Override
    public int getCount()
    {
        // Counts zero rows before the first build has been installed.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntryAt(position);
    }

    public ContactListItem getEntryAt(int position) {
        // Gives null when no rows are installed yet; otherwise it indexes the list directly.
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids change whenever rows are rebuilt.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two view types, matching the two RowType constants used by getItemViewType.
        return RowType.values().length;
    }

    /**
     * Maps the item type to a RowType ordinal (0 for contact rows, 1 for separators); any other
     * item type keeps the default of 0.
     */
    @Override
    public int getItemViewType(int position)
    {
        // Retrieve the associated view type.
        ContactListItem item = getEntryAt(position);
        int type = RowType.CONTACT_SINGLE_NUMBER.ordinal();
        switch (item.getType()) {
            case CONTACT_SINGLE_NUMBER:
                type = RowType.CONTACT_SINGLE_NUMBER.ordinal();
                break;

            case SEPARATOR:
                type = RowType.SEPARATOR.ordinal();
                break;

            default:
                break;
        }

        return type;
    }

    /**
     * Stored for the next onFinished, where these contacts become the most-used section.
     */
    @Override
    public void setContacts(List<Contact> contacts) {
        mostUsedContacts = contacts;
    }
}
