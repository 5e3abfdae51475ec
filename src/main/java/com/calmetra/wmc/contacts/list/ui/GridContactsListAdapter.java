package com.calmetra.wmc.contacts.list.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.calmetra.wmc.contacts.ContactListConstants.NameOrder;
import com.calmetra.wmc.contacts.ContactListConstants.PickerMode;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.MyContact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.BlacklistSeparator;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListItem.ItemType;
import com.calmetra.wmc.contacts.list.entities.ContactListItemSetRef;
import com.calmetra.wmc.contacts.list.entities.ContactListSeparator;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleEmail;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleNumber;
import com.calmetra.wmc.contacts.list.entities.MyProfileItem;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Grid contacts list adapter
 *
 */
public class GridContactsListAdapter extends AbstractSublistContactsListAdapter {
    /**
     * Current device orientation
     */
    private int orientation = -1;
    /**
     * Number of columns the grid view is composed of
     */
    private int columnCount;
    /**
     * Map containing section titles for specific
     * items on the list
     * The TreeMap is used to keep the keys sorted
     */
    private Map<Integer, String> sectionTitles = new TreeMap<>();

    /**
     * Constructor
     *
     * @param contactsListFragment Contacts list fragment 
     */
    public GridContactsListAdapter(ContactsListFragment contactsListFragment) {
        // Column count is read from the inflated row layout, so it runs after the superclass
        // constructor, since it uses the inherited inflater and fragment. generateLookupTable
        // groups items by this count.
        super(contactsListFragment);
        logTag = "GridContactsListAdapter";
        sectionTitles = new TreeMap<>();
        computeColumnCount();
    }

    /***
     * Set the device orientation
     *
     * @param orientation device orientation
     */
    public void setOrientation(int orientation) {
        // Each holder records the orientation it was built for. getView compares the two and
        // rebuilds the row layout when they differ.
        this.orientation = orientation;
    }

    /** ***********************************************************************
     * Private methods
     *************************************************************************** */

    /**
     * Calculates the number of columns the grid view is composed of
     */
    private void computeColumnCount() {
        // Stays 0 if the layout or its container is missing. No row then ever fills by count, so
        // rows break only at separators, and bindRow draws no cells.
        columnCount = 0;
        // Inflated without a parent, only to count the children of the container.
        View view = inflater.inflate(getRowLayoutId(), null);

        if (view != null) {
            ViewGroup contactsContainer = view.findViewById(R.id.ll_contacts_container);

            if (contactsContainer != null) {
                columnCount = contactsContainer.getChildCount();
            }
        }
    }

    /**
     * Retrieves Id of the layout to inflate for each row of the grid list (contacts container)
     *
     * @return the layout id
     */
    private int getRowLayoutId() {
        // Blocked-contacts management uses a different row layout. Its cell count can differ, so
        // the column count follows the picker mode.
        PickerMode mode = fragment.getListData().getSource();
        return mode == PickerMode.MANAGE_BLOCKED_CONTACTS ? R.layout.contact_row_grid_settings :
                R.layout.contact_row_grid;
    }

    /***
     * Generates the row containing the contact
     * ( items array will contain information about the beginning and end of each row )
     */
    @Override
    protected void generateLookupTable() {
        // Builds items as ContactListItemSetRef(start, end) ranges over listItems, one per grid
        // row. An empty listItems gives an empty items list.
        long time = System.currentTimeMillis();
        // Keys are row positions from the previous build, so they must be rebuilt together with
        // items.
        sectionTitles.clear();
        // Helper list to build items lookup table
        List<ContactListItemSetRef> lookupTable = new ArrayList<>();
        // Contains the number of items in the current row
        int numberOfItems = 0;
        /* Marks the beginning of the last contact row; will be -1 if there
        are no items previous to the current ones  (point to one element after the separator)
         */
        int startingIndex = -1;

        for (int i = 0; i < listItems.size(); i++) {
            // Increase the number of items already built
            numberOfItems += 1;

            /* if we've finished one row or we are on a separator => add the current row
             * A1 A2 || B1 B2 => Two rows ((startingIndex -> i) and (i+1)->end) */
            if (numberOfItems == columnCount || listItems.get(i).getType() == ContactListItem
                    .ItemType.SEPARATOR || listItems.get(i).getType() == ContactListItem.ItemType.SEPARATOR_BLACKLIST) {

                // Save the current row positions
                if (startingIndex != -1) {
                    // The end index includes the last cell when the row closed on column count. It
                    // points at the separator when the row closed on one. bindRow tells the two
                    // apart by the item type at the end index.
                    lookupTable.add(new ContactListItemSetRef(startingIndex, i));
                }

                // Reset the starting index (next element after a separator)
                if (listItems.size() > i) {
                    startingIndex = i + 1;
                } else {
                    startingIndex = i;
                }

                // Both separator kinds close the row and zero the count. With 3 columns and [SEP
                // A, a1, a2, a3, a4, SEP B, b1], rows are (1,3), (4,5), (6,7) and titles are {0:
                // A, 2: B}.
                if (listItems.get(i).getType() == ContactListItem.ItemType.SEPARATOR) {
                    /* Store contact separator to be added later.
                     * The key is the current row count, i.e. if sectionItems.size == 1
                     * then the separator value will show just before the item in the second row */
                    sectionTitles.put(lookupTable.size(), ((ContactListSeparator) listItems.get(i)).getText());

                    // Reset last row items count
                    numberOfItems = 0;

                } else {
                    if (listItems.get(i).getType() == ContactListItem.ItemType.SEPARATOR_BLACKLIST) {
                        /* Store contact separator to be added later.
                         * The key is the current row count, i.e. if sectionItems.size == 1
                         * then the separator value will show just before the item in the second row */
                        sectionTitles.put(lookupTable.size(), ((BlacklistSeparator) listItems.get(i)).getText());
                    }

                    // Reset last row items count
                    numberOfItems = 0;
                }
            }
        }

        // Add the last row if it's still in progress
        if (startingIndex != -1) {
            // The final range ends at listItems.size(). If the last item just closed a full row,
            // this adds (size, size), and bindRow hides all its cells.
            lookupTable.add(new ContactListItemSetRef(startingIndex, listItems.size()));
        }
        // items is replaced as a whole. sectionTitles keys index into this new list.
        items = new ArrayList<>(lookupTable);
        ReportManagerAPI.log(LogLevel.LL_DEBUG, logTag, "generateLookupTable: Lookup tablet generated in " + String.valueOf
                (System.currentTimeMillis() - time) + " ms");
    }

    /*******************************************************************************
     * Adapter interface methods
     *******************************************************************************/

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        View view = convertView;

        // A view without a tag has never been fully bound (bindRow sets the tag last), so it is
        // inflated afresh.
        if (view == null || view.getTag() == null) {
            // Inflate new layout
            view = inflater.inflate(getRowLayoutId(), parent, false);
            // Load contents holder
            holder = createHolder(view);

        } else {
            // Tags are only ever set to a GridHolder by bindRow.
            holder = (GridHolder) view.getTag();
            // Check if row layout needs to be redrawn due to orientation changes
            if (holder.orientation != orientation) {
                // The count must be recomputed before notifying, because both row grouping and
                // cells per row depend on it. createHolder stamps the new orientation, so this
                // runs once per recycled view.
                ReportManagerAPI.log(LogLevel.LL_DEBUG, logTag, "getView: Orientation changed. Contact list will be redrawn");
                // Recompute column count before recreating contact holders for each grid row
                computeColumnCount();
                notifyDataSetChanged();
                // Inflate new layout
                view = inflater.inflate(getRowLayoutId(), parent, false);
                // Load contents holder
                holder = createHolder(view);
            }
        }

        bindRow(position, view, holder);

        return view;
    }

    /**
     * Binds all contacts sub-row of the grid to current holder
     *
     * @param position Row position
     * @param holder   The current row holder
     */
    private void bindRow(final int position, View view, GridHolder holder) {
        // The position can exceed items when the table was regenerated smaller. The view is then
        // returned without binding or a tag.
        if (position >= items.size()) {
            // An outdated position was requested, notify the data has changed in order to redraw it
            notifyDataSetChanged();

        } else {
            /* Shows the contacts section separator (if any, otherwise it should reset any
            previous setting) */
            if (sectionTitles.containsKey(position)) {
                // Titles are keyed by row position, as set in generateLookupTable.
                holder.separatorView.setVisibility(View.VISIBLE);
                holder.separatorView.setText(sectionTitles.get(position));

            } else {
                // This is hidden explicitly because a recycled view may still show an earlier
                // title.
                holder.separatorView.setVisibility(View.GONE);
            }

            // Fetch all items for current row
            ContactListItemSetRef itemSet = (ContactListItemSetRef) items.get(position);
            // Index of the current contact sub-row
            int contactRowIndex = 0;

            // Setup each contact sub-row

            for (int i = itemSet.getStartIndex(); i < itemSet.getStartIndex() + columnCount; i++) {
                // Cells past the holder's sub-row count are skipped. The cell at the end index is
                // drawn only if it holds a contact-type item, which covers ranges that include
                // their last cell.
                if (holder.rows.length > contactRowIndex) {
                    // Show the sub-row only while inside the current row's item range
                    if (i < itemSet.getEndIndex() || (i == itemSet.getEndIndex() && listItems.size() > itemSet.getEndIndex() && (listItems.get(itemSet
                            .getEndIndex())
                            .getType()
                            == ContactListItem.ItemType.CONTACT || listItems.get(itemSet.getEndIndex()).getType() == ContactListItem.ItemType.BLACKLIST_CONTACT
                            || listItems.get(itemSet.getEndIndex()).getType() == ContactListItem.ItemType.CONTACT_SINGLE_NUMBER
                            || listItems.get(itemSet.getEndIndex()).getType() == ContactListItem.ItemType.CONTACT_SINGLE_EMAIL))) {
                        // Make sure that the row is visible
                        holder.rows[contactRowIndex].rowView.setVisibility(View.VISIBLE);
                        // Set data according to current item's type
                        switch (listItems.get(i).getType()) {
                            // The own-profile entry uses the user's photo when ContactUtils
                            // returns one, and the default avatar otherwise.
                            case MY_PROFILE:
                                // Sets name and surname of the contact (given own's profile)
                                ContactListItem myProfile = listItems.get(i);
                                String name = ((MyProfileItem) myProfile).getFirstName();
                                String surname = ((MyProfileItem) myProfile).getSurname();

                                // Sets own's picture
                                MyContact myInfo = ContactUtils.getMyContact();
                                Bitmap image;
                                // check for the user's provided image(if any) else default
                                if (myInfo != null) {
                                    image = myInfo.getPhoto();
                                } else {
                                    image = null;
                                }

                                if (image == null) {
                                    ContactUtils.setDefaultAvatar(holder.rows[contactRowIndex].pictureView);

                                } else {
                                    holder.rows[contactRowIndex].pictureView.setImageBitmap(image);
                                }

                                // Sets own's click listener
                                holder.rows[contactRowIndex].rowView.setOnClickListener(new MyProfileRowClickListener(this, (MyProfileItem) myProfile));

                                // Sets name or surname order
                                NameOrder nameOrder = AppPreferences.getContactsViewMode();

                                holder.rows[contactRowIndex].firstNameText.setText(name);
                                // For SURNAME_FIRST, createRowHolders swapped the text views, so
                                // surnameText is the tv_contact_first_name view. The surname then
                                // gets a trailing comma, e.g. "Smith,".
                                if (nameOrder == NameOrder.FIRST_NAME_FIRST) {
                                    holder.rows[contactRowIndex].surnameText.setText(surname);

                                } else if (nameOrder == NameOrder.SURNAME_FIRST) {
                                    // Sets the surname if it is not empty
                                    if (TextUtils.isEmpty(surname)) {
                                        holder.rows[contactRowIndex].surnameText.setVisibility(View.GONE);

                                    } else {
                                        // Set it to visible given it is not
                                        if (holder.rows[contactRowIndex].surnameText.getVisibility() != View.VISIBLE) {
                                            holder.rows[contactRowIndex].surnameText.setVisibility(View.VISIBLE);
                                        }
                                        // Set the surname
                                        holder.rows[contactRowIndex].surnameText.setText(surname + ",");
                                    }
                                }
                                break;
                            case BLACKLIST_CONTACT:
                            case CONTACT:
                            case CONTACT_SINGLE_NUMBER:
                            case CONTACT_SINGLE_EMAIL:
                                // Sets name and surname of the contact
                                ContactListContact item = (ContactListContact) listItems.get(i);
                                // A contact that no longer resolves stops the whole row. Later
                                // cells keep their old content, and the listener reset and setTag
                                // at the end are skipped.
                                Contact contact = ContactUtils.getContactForListEntry(item);
                                if (contact == null) {
                                    // If contact stopped existing at some point, just interrupt the drawing of this grid
                                    return;
                                }
                                String firstName = contact.getFirstName();
                                String contactSurname = contact.getSurname();

                                // Show the blocked icon only for items before the blocked items limit
                                if (listItems.get(i).getType() == ItemType.BLACKLIST_CONTACT
                                        && holder.rows[contactRowIndex] instanceof SettingsRowHolder) {
                                    ((SettingsRowHolder) holder.rows[contactRowIndex]).blockedIcon.setVisibility(i < blacklistSeparatorIndex ? View.VISIBLE : View.GONE);
                                }

                                //Visible RCS enable flag
                                if (rcsStatusIconEnabled && holder.rows[contactRowIndex] instanceof SettingsRowHolder) {
                                    // Checked only when the RCS icon is enabled. The icon shows
                                    // when ContactUtils finds a capable number.
                                    boolean hasCapableNumber = ContactUtils.hasCapableNumber(contact);
                                    ((SettingsRowHolder) holder.rows[contactRowIndex]).rcseIcon.setVisibility(hasCapableNumber ? View.VISIBLE : View.GONE);
                                }

                                // Sets contact picture
                                loadAvatar(holder.rows[contactRowIndex].pictureView, contact);

                                // Number for the case of single number selection
                                if (item.getType() == ItemType.CONTACT_SINGLE_NUMBER) {
                                    // The unchecked cast holds because createRowHolders builds
                                    // only SettingsRowHolder instances.
                                    PhoneNumber phoneNumber = ((ContactListSingleNumber) item).getPhoneNumber();
                                    ((SettingsRowHolder) holder.rows[contactRowIndex]).numberText.setText(phoneNumber.getValue());
                                    ((SettingsRowHolder) holder.rows[contactRowIndex]).numberText.setVisibility(View.VISIBLE);

                                } else if (item.getType() == ItemType.CONTACT_SINGLE_EMAIL) {
                                    Email email = ((ContactListSingleEmail) item).getEmail();
                                    ((SettingsRowHolder) holder.rows[contactRowIndex]).numberText.setText(email.getValue());
                                    ((SettingsRowHolder) holder.rows[contactRowIndex]).numberText.setVisibility(View.VISIBLE);

                                } else if (((SettingsRowHolder) holder.rows[contactRowIndex]).numberText != null) {
                                    ((SettingsRowHolder) holder.rows[contactRowIndex]).numberText.setVisibility(View.GONE);
                                }

                                // Sets contact row click listener
                                holder.rows[contactRowIndex].rowView.setOnClickListener(new ContactRowClickListener(this, item));

                                // Sets name or surname order
                                holder.rows[contactRowIndex].firstNameText.setText(firstName);

                                // An empty surname hides its view. Otherwise the view is shown
                                // again, since a recycled cell may have hidden it. Any order other
                                // than FIRST_NAME_FIRST appends a comma.
                                if (TextUtils.isEmpty(contactSurname)) {
                                    holder.rows[contactRowIndex].surnameText.setVisibility(View.GONE);

                                } else {
                                    NameOrder order = AppPreferences.getContactsViewMode();
                                    holder.rows[contactRowIndex].surnameText.setVisibility(View.VISIBLE);

                                    if (order == NameOrder.FIRST_NAME_FIRST) {
                                        holder.rows[contactRowIndex].surnameText.setText(contactSurname);

                                    } else {
                                        holder.rows[contactRowIndex].surnameText.setText(contactSurname + ",");
                                    }
                                }

                                // If we are on selection view check if current item is selected
                                if (fragment.getListData().getSource() == PickerMode.PICK_MULTI_PHONE_NUMBER) {
                                    // Single-number and single-email items check only their own
                                    // value. A full contact counts as selected if any of its
                                    // numbers is selected.
                                    Contact c = ContactUtils.getContactForListEntry(item);
                                    boolean selected;
                                    /*if it's a phone list item means the user selected a single phone
                                     * to be attached. Therefore, we don't need to check the contact
                                     * but just the single phone item.
                                     */
                                    if (item.getType() == ItemType.CONTACT_SINGLE_NUMBER) {
                                        PhoneNumber selectedItem = ((ContactListSingleNumber) item).getPhoneNumber();
                                        selected = fragment.isPhoneSelected(selectedItem);

                                    } else if (item.getType() == ItemType.CONTACT_SINGLE_EMAIL) {
                                        ContactListSingleEmail selectedItem = (ContactListSingleEmail) item;
                                        selected = fragment.isEmailSelected(selectedItem.getEmail());
                                    } else {
                                        /* Check all contact's numbers, since all are listed,
                                         * if one of them is in the list consider it selected */
                                        selected = false;
                                        // A contact with no phone numbers stays unselected.
                                        for (PhoneNumber number : c.getPhoneNumbers()) {
                                            if (fragment.isPhoneSelected(number)) {
                                                selected = true;
                                                break;
                                            }
                                        }
                                    }

                                    holder.rows[contactRowIndex].rowView.setSelected(selected);

                                } else if (fragment.getListData().getSource() == PickerMode.PICK_MULTI_CONTACT) {
                                    Contact c = ContactUtils.getContactForListEntry(item);
                                    boolean selected = fragment.isContactSelected(c);
                                    holder.rows[contactRowIndex].rowView.setSelected(selected);

                                } else if (fragment.getListData().getSource() == PickerMode.PICK_MULTI_EMAIL) {
                                    // This mode expects every listed item to be a
                                    // ContactListSingleEmail. Any other contact item would fail
                                    // this cast.
                                    ContactListSingleEmail selectedItem = (ContactListSingleEmail) item;
                                    boolean selected = fragment.isEmailSelected(selectedItem.getEmail());
                                    holder.rows[contactRowIndex].rowView.setSelected(selected);
                                }
                                break;
                        }
                    } else {
                        // We've reached the end of the lookup table entry => hide the row
                        holder.rows[contactRowIndex].rowView.setVisibility(View.GONE);
                    }

                    // Advances only while inside the holder's sub-rows, keeping index and array in
                    // step.
                    contactRowIndex++;
                }
            }

            // Make list row unclickable/unselectable
            view.setOnClickListener(null);

            // Cache row view
            view.setTag(holder);
        }
    }

    /*******************************************************************************
     * Inner objects
     *******************************************************************************/

    static class GridHolder {
        // Stores device orientation
        public int orientation = -1;
        // Container for the grid (row)
        public LinearLayout container;
        // Contacts section separator view
        public TextView separatorView;
        // Sub rows of this grid view
        public RowHolder[] rows;
    }

    /*******************************************************************************
     * Private methods
     *******************************************************************************/

    /**
     * Creates all the holders for the grid (row) contacts table
     *
     * @param view The grid view (row)
     * @return The holder list
     */
    private GridHolder createHolder(View view) {
        // The current orientation is stamped on the holder so getView can detect a rotation later.
        GridHolder holder = new GridHolder();
        holder.orientation = orientation;
        holder.separatorView = view.findViewById(R.id.tv_separator);
        holder.container = view.findViewById(R.id.ll_contacts_container);
        // The container takes no clicks; each cell has its own listener, set in bindRow.
        holder.container.setOnClickListener(null);
        holder.rows = createRowHolders(holder.container);

        return holder;
    }

    /**
     * Creates all the holders for the grid (sub-row)
     *
     * @param contactsContainer row container
     * @return The holder list
     */
    private SettingsRowHolder[] createRowHolders(ViewGroup contactsContainer) {
        // Fetches current name order set, so that we can build accordingly
        NameOrder order = AppPreferences.getContactsViewMode();

        // One holder per child of the container, so the holder count matches the inflated layout.
        SettingsRowHolder[] holders = new SettingsRowHolder[contactsContainer.getChildCount()];

        for (int i = 0; i < contactsContainer.getChildCount(); i++) {
            // Retrieves current sub-row container
            View view = contactsContainer.getChildAt(i);

            // Creates row holder
            holders[i] = new SettingsRowHolder();
            // Sets container
            holders[i].rowView = view.findViewById(R.id.ll_contact_row_list_item);

            // Sets contact picture view
            holders[i].pictureView = view.findViewById(R.id.iv_contact_picture);

            holders[i].blockedIcon = view.findViewById(R.id.iv_contact_blocked_status);
            holders[i].rcseIcon = view.findViewById(R.id.iv_contact_rcse_status);

            // Sets name and surname text views according to current name order
            if (order == NameOrder.FIRST_NAME_FIRST) {
                // The name-view mapping is fixed when the holder is built, while binding reads the
                // preference again on each call.
                holders[i].firstNameText = view.findViewById(R.id.tv_contact_first_name);
                holders[i].surnameText = view.findViewById(R.id.tv_contact_surname);

            } else if (order == NameOrder.SURNAME_FIRST) {
                holders[i].firstNameText = view.findViewById(R.id.tv_contact_surname);
                holders[i].surnameText = view.findViewById(R.id.tv_contact_first_name);
            }

            holders[i].numberText = view.findViewById(R.id.tv_contact_number);
        }

        return holders;
    }

    /**
     * Any contact update refreshes this adapter, whatever the updated ids are.
     */
    @Override
    protected boolean shouldRefresh(Set<Long> updatedIds) {
        return true;
    }

    /**
     * The grid is drawn from listItems only, so contacts passed here have no effect.
     */
    @Override
    public void setContacts(List<Contact> contacts) {
        // Intentionally empty
    }

    /*******************************************************************************
     * Holder classes
     *******************************************************************************/

    abstract static class RowHolder {
        // Row container (designed to work as a list row)
        public View rowView;
        // Contact picture
        public ImageView pictureView;
        // Name text
        public TextView firstNameText;
        // Surname text
        public TextView surnameText;
    }

    /**
     * The only row holder type createRowHolders creates, so bindRow can cast to it.
     */
    static class SettingsRowHolder extends RowHolder {
        public ImageView blockedIcon;
        // Number assigned to Contact
        public TextView numberText;
        //RCS status Icon
        public ImageView rcseIcon;
    }
}
