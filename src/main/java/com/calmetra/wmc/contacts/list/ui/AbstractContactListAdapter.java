package com.calmetra.wmc.contacts.list.ui;

import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.ContactBase;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.MyContact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.BlacklistContact;
import com.calmetra.wmc.contacts.list.entities.BlacklistSeparator;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListSeparator;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleEmail;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleNumber;
import com.calmetra.wmc.contacts.list.entities.MyProfileItem;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obfuscated.ContactComparators;
import obfuscated.ContactMatcher;
import obfuscated.CompleteListener;
import obfuscated.FinishListener;

/**
 * Builds the contact list items for the fragment's display mode. In selection mode a contact is
 * split into one copy per number (or per email), so each can be picked on its own. Otherwise whole
 * contacts are listed.
 */
public abstract class AbstractContactListAdapter extends AbstractContactsListAdapter implements ContactListAdapterApi {

    /** Index of the blacklist separator. */
    protected int blacklistSeparatorIndex = -1;

    /**
     * isLoading() reports this field.
     */
    boolean blacklistVisible = false;

    /** Holds the filtered text to use to filter results. */
    private String filterText;

    /** Ids of the selected contacts. */
    private Set<Long> selectedIds = new HashSet<Long>();

    public AbstractContactListAdapter(ContactsListFragment fragment) {
        super(fragment);
        // tag used for the log entries of this adapter
        logTag = "AbstractContactsListAdapter";
    }

    /**
     * Requests the contacts from the contact manager; the callback is notified by the load task.
     *
     * @param callback result callback.
     */
    @Override
    public void setCallback(final CompleteListener callback) {
        // The callback is not called here; it is handed to the ContactsLoadTask passed to
        // loadContacts.
        ContactManager.getInstance().addChangeListener(createObserver(callback));
    }

    /**
     * @return the loading flag of the adapter.
     */
    @Override
    public boolean isLoading() {
        return blacklistVisible;
    }

    /**
     * Creates a listener to observe the results of an async call.
     *
     * @param callback callback
     * @return a finish listener
     */
    private FinishListener createObserver(final CompleteListener callback) {
        // The task gets this adapter as well as the callback.
        return new ContactsLoadTask(this, callback);
    }

    /**
     * Adds all contacts of the list data to the given set.
     */
    void addAllContacts(Set<Contact> allContacts) {
        ContactListData data = fragment.getListData();
        // Because the target is a Set, entries equal under Contact equality collapse into one.
        for (Contact contact : data.getContacts()) {
            allContacts.add(contact);
        }
    }

    /**
     * Filters a contacts list according to display mode.
     *
     * @param contacts contacts list
     * @return the contact list items
     */
    Set<Contact> filterByMode(Set<Contact> contacts) {
        // The set has no useful order; addContactHeaders sorts later. An unknown mode returns this
        // set empty.
        Set<Contact> result = new HashSet<Contact>();

        // for each list mode, a different filter is applied
        switch (fragment.getDisplayMode()) {
        case ANDROID_ALL:
            // Selection mode skips single numbers that are already selected. Otherwise a contact
            // is dropped as a whole when isContactSelected is true.
            if (selectionMode) {
                // for each contact, each number is added to a separate item
                for (Contact contact : contacts) {
                    for (PhoneNumber number : contact.getPhoneNumbers()) {

                        if (!isNumberSelected(number)) {
                            // The copy's numbers are replaced with an empty list and then one
                            // number, so each item holds exactly one number. The filter below is
                            // then tested against that number alone.
                            Contact newContact = contact.copy();
                            newContact.setPhoneNumbers(new ArrayList<PhoneNumber>());
                            newContact.addPhoneNumber(number);

                            // only add the contact if it passes the filtering test
                            if (matchesFilter(newContact)) {
                                result.add(newContact);
                            }
                        }
                    }
                }
            } else {
                for (Contact contact : contacts) {
                    if (matchesFilter(contact) && !isContactSelected(contact)) {
                        result.add(contact);
                    }
                }
            }
            break;

        case ANDROID_FAVORITES:
            // Same as ANDROID_ALL, but only starred contacts are considered.
            if (selectionMode) {
                for (Contact contact : contacts) {
                    // for each favorite contact, each number is added to a separate item
                    if (contact.isStarred()) {
                        for (PhoneNumber number : contact.getPhoneNumbers()) {

                            if (!isNumberSelected(number)) {
                                Contact newContact = contact.copy();
                                newContact.setPhoneNumbers(new ArrayList<PhoneNumber>());
                                newContact.addPhoneNumber(number);

                                // only add the contact if it passes the filtering test
                                if (matchesFilter(newContact)) {
                                    result.add(newContact);
                                }
                            }
                        }
                    }
                }
            } else {
                for (Contact contact : contacts) {
                    if (contact.isStarred() && matchesFilter(contact) && !isContactSelected(contact)) {
                        result.add(contact);
                    }
                }
            }
            break;

        case ANDROID_JOYN:
            // contacts with capabilities for the requested feature

            ContactListData data = fragment.getListData();
            boolean isGroupChat = data.getCapability() == ServiceFeature.GROUP_CHAT;
            // isSelectable() decides which group-chat filter applies: with fallback when true,
            // only-when-enabled when false.
            boolean contactIsGroupMember = data.isSelectable();

            if (selectionMode) {
                // for each contact, each capable number is added to a separate item
                for (Contact contact : contacts) {
                    // The URI filter depends on the capability. Group chat uses the two filters
                    // above, group voice call uses video-or-audio, group video call uses group
                    // capability, and anything else uses plain capable URIs.
                    ArrayList<URI> uris = ChatUtils.phoneNumbersToUris(contact.getPhoneNumbers());
                    List<URI> validUris;
                    if (isGroupChat) {
                        if (contactIsGroupMember) {
                            validUris = CapabilityFilters.filterWithFallback(uris);
                        } else {
                            validUris = CapabilityFilters.filterWhenEnabled(uris);
                        }
                    } else {
                        if (data.getCapability() == ServiceFeature.GROUP_VOICE_CALL) {
                            validUris = CapabilityFilters.filterByVideoOrAudio(uris);
                        } else if (data.getCapability() == ServiceFeature.GROUP_VIDEO_CALL) {
                            validUris = CapabilityFilters.filterByGroupCapability(uris);
                        } else {
                            validUris = CapabilityFilters.filterCapableUris(uris);
                        }
                    }

                    for (URI uri : validUris) {
                        // The copy's number is rebuilt from the filtered URI rather than taken
                        // from the contact. isNumberSelected is checked against this new object.
                        PhoneNumber number = new PhoneNumber(uri);
                        if (!isNumberSelected(number)) {
                            Contact newContact = contact.copy();
                            newContact.setPhoneNumbers(new ArrayList<PhoneNumber>());
                            newContact.addPhoneNumber(number);

                            // For group chat the URI filter alone decides. For other features the
                            // number must also pass hasCapabilities.
                            if (isGroupChat || ContactUtils.hasCapabilities(number)) {
                                // only add the contact if it passes the filtering test
                                if (matchesFilter(newContact)) {
                                    result.add(newContact);
                                }
                            }
                        }
                    }
                }
            } else {
                // for each contact, all capable numbers are added as a single item
                for (Contact contact : contacts) {

                    if (matchesFilter(contact) && !isContactSelected(contact)) {

                        if (isGroupChat) {
                            List<URI> validUris;

                            if (contactIsGroupMember) {
                                validUris = CapabilityFilters.filterWithFallback(ChatUtils.phoneNumbersToUris(contact.getPhoneNumbers()));
                            } else {
                                validUris = CapabilityFilters.filterWhenEnabled(ChatUtils.phoneNumbersToUris(contact.getPhoneNumbers()));
                            }

                            // The contact is kept only if the filter returned at least one URI; a
                            // null result counts as none.
                            if (validUris != null && !validUris.isEmpty()) {
                                result.add(contact);
                            }
                        } else {
                            // outside group chat, the contact must have a capable number
                            if (ContactUtils.hasCapableNumber(contact)) {
                                result.add(contact);
                            }
                        }
                    }
                }
            }
            break;

        case ANDROID_BLOCKED:
            // blacklisted contacts
            contacts.addAll(BlackListManager.getInstance().getBlockedContacts());

            // The blacklisted contacts were added into the caller's set just above. That set is
            // therefore changed, and they get the same handling as the other contacts below.
            if (selectionMode) {
                // for each contact, each number is added as a separate item
                for (Contact contact : contacts) {
                    for (PhoneNumber number : contact.getPhoneNumbers()) {

                        if (!isNumberSelected(number)) {
                            Contact newContact = contact.copy();
                            newContact.setPhoneNumbers(new ArrayList<PhoneNumber>());
                            newContact.addPhoneNumber(number);

                            // only add the contact if it passes the filtering test
                            if (matchesFilter(newContact)) {
                                result.add(newContact);
                            }
                        }
                    }
                }
            } else {
                for (Contact contact : contacts) {
                    if (matchesFilter(contact) && !isContactSelected(contact)) {
                        result.add(contact);
                    }
                }
            }
            break;

        case ANDROID_NON_RCS:
            // non capable contacts, with number distinction

            ContactListConstants.PickerMode pickerMode = fragment.getListData().getSource();
            // Email pickers list one item per email, and only for contacts with no capable number.
            // No selection check is applied to emails.
            if (pickerMode == ContactListConstants.PickerMode.PICK_EMAIL || pickerMode == ContactListConstants.PickerMode.PICK_MULTI_EMAIL) {
                // Email
                for (Contact contact : contacts) {
                    // only proceed if contact has email addresses
                    if (contact.getEmailCount() > 0 && matchesFilter(contact)) {
                        // only add contact if it has no chat capable numbers
                        if (!ContactUtils.hasCapableNumber(contact)) {
                            // for each contact, each email is added to a separate item
                            for (Email email : contact.getEmails()) {
                                // The copy keeps only this one email, so one contact with 3 emails
                                // yields 3 items.
                                Contact newContact = contact.copy();
                                newContact.setEmails(new ArrayList<Email>());
                                newContact.addEmail(email);

                                // only add the contact if it passes the filtering test
                                if (matchesFilter(newContact)) {
                                    result.add(newContact);
                                }
                            }
                        }
                    }
                }
            } else {
                // PhoneNumber
                for (Contact contact : contacts) {
                    // only proceed if contact has phone numbers
                    if (contact.getPhoneNumberCount() > 0 && matchesFilter(contact)) {

                        // for each contact, we add all non chat capable number to separate items
                        for (PhoneNumber number : contact.getPhoneNumbers()) {
                            if (!isNumberSelected(number)) {

                                // Only numbers without capabilities are listed in this mode.
                                if (!ContactUtils.hasCapabilities(number)) {
                                    Contact newContact = contact.copy();
                                    newContact.setPhoneNumbers(new ArrayList<PhoneNumber>());
                                    newContact.addPhoneNumber(number);

                                    // only add the contact if it passes the filtering test
                                    if (matchesFilter(newContact)) {
                                        result.add(newContact);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;

        default:
            // The mode is logged and the result stays empty.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, logTag, "Invalid list mode: " + fragment.getDisplayMode().name());
            break;
        }

        return result;
    }

    /**
     * Tells whether a change of the given contacts shows in the rows on screen.
     *
     * @param contacts ids of the changed contacts
     * @return true if the list should be redrawn
     */
    protected abstract boolean shouldRefresh(Set<Long> contacts);

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets the text the contacts are filtered with; it applies from the next load.
     */
    @Override
    public void setFilter(String textToFilter) {
        filterText = textToFilter;
    }

    /**
     * @return the text the contacts are filtered with.
     */
    @Override
    public String getFilterText() {
        return filterText;
    }

    /**
     * @return true while a filter text is set.
     */
    @Override
    public boolean hasFilterText() {
        return !TextUtils.isEmpty(filterText);
    }

    @Override
    public int getSelectedCount() {
        return getCount();
    }

    @Override
    public void setSelectedIds(Set<Long> ids) {
        selectedIds = ids != null ? new HashSet<Long>(ids) : new HashSet<Long>();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Redraws the list when the capabilities of a contact on screen changed; the Joyn page, which
     * lists contacts by their capabilities, is loaded again.
     *
     * @param uris the numbers whose capabilities changed
     */
    @Override
    public void applyCapabilityChanges(Set<URI> uris) {
        if (fragment.getDisplayMode() == ContactListConstants.ContactsListPage.ANDROID_JOYN) {
            fragment.refreshCapabilities();
            return;
        }
        final Set<Long> changed = new HashSet<Long>();
        for (URI uri : uris) {
            for (Contact contact : ContactManager.getInstance().getContactsByNumber(new PhoneNumber(uri).getInternationalValue())) {
                changed.add(contact.getContactId());
            }
        }
        // called on the operation buffer's timer thread: the list is redrawn on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shouldRefresh(changed)) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Tells whether the contact matches the filter text (any contact does while none is set).
     */
    private boolean matchesFilter(Contact contact) {
        return TextUtils.isEmpty(filterText) || ContactMatcher.matchWithOptions(contact, filterText, false).isMatch();
    }

    /**
     * Builds one list item per contact. In selection mode each contact holds a single number (or
     * a single email in the email pickers) and becomes a single number (or email) item.
     */
    List<ContactListItem> buildListItems(Set<? extends ContactBase> contacts) {
        ContactListConstants.PickerMode pickerMode = fragment.getListData().getSource();
        boolean emailMode = pickerMode == ContactListConstants.PickerMode.PICK_EMAIL
                || pickerMode == ContactListConstants.PickerMode.PICK_MULTI_EMAIL;
        List<ContactListItem> items = new ArrayList<ContactListItem>(contacts.size());
        for (ContactBase base : contacts) {
            Contact contact = (Contact) base;
            if (selectionMode && emailMode) {
                for (Email email : contact.getEmails()) {
                    items.add(new ContactListSingleEmail(contact, email));
                }
            } else if (selectionMode) {
                for (PhoneNumber number : contact.getPhoneNumbers()) {
                    items.add(new ContactListSingleNumber(contact, number));
                }
            } else {
                items.add(new ContactListContact(contact));
            }
        }
        return items;
    }

    /**
     * Puts a letter header ahead of each group of sorted items whose sort name starts with the
     * same letter ('#' for names that don't start with a letter), and the "Me" header with the
     * user's own row on top.
     */
    void addListSeparators(List<ContactListItem> items) {
        boolean bySurname = AppPreferences.getContactsSortMode() == ContactListConstants.NameField.SURNAME;
        char current = 0;
        for (int i = 0; i < items.size(); i++) {
            ContactListItem item = items.get(i);
            if (!(item instanceof ContactListContact)) {
                continue;
            }
            ContactListContact contact = (ContactListContact) item;
            String name = bySurname && !TextUtils.isEmpty(contact.getSurname()) ? contact.getSurname() : contact.getFirstName();
            if (TextUtils.isEmpty(name)) {
                name = contact.getSurname();
            }
            char letter = !TextUtils.isEmpty(name) && Character.isLetter(name.charAt(0))
                    ? Character.toUpperCase(name.charAt(0)) : '#';
            if (letter != current) {
                items.add(i, new ContactListSeparator(letter));
                current = letter;
                i++;
            }
        }
        addMyProfileHeader(items);
    }

    /**
     * Puts the blocked contacts, under the "blocked" header, ahead of the other contacts, which get
     * the "not blocked" header.
     */
    void addBlacklistEntries(List<ContactListItem> items) {
        List<ContactListItem> blocked = new ArrayList<ContactListItem>();
        blocked.add(new BlacklistSeparator(activity, true));
        for (Contact contact : BlackListManager.getInstance().getBlockedContacts()) {
            if (matchesFilter(contact)) {
                blocked.add(new BlacklistContact(contact));
            }
        }
        // the address book's contacts become blacklist rows, the blocked ones under the "blocked" header
        Set<Long> blockedIds = BlackListManager.getInstance().getBlockedContactIds();
        for (int i = items.size() - 1; i >= 0; i--) {
            ContactListItem item = items.get(i);
            if (item.getType() == ContactListItem.ItemType.CONTACT) {
                Contact contact = ContactUtils.getContactForListEntry((ContactListContact) item);
                if (contact == null || blockedIds.contains(contact.getContactId())) {
                    // a number of no contact is listed among the blocked ones already
                    items.remove(i);
                    if (contact != null) {
                        blocked.add(1, new BlacklistContact(contact));
                    }
                } else {
                    items.set(i, new BlacklistContact(contact));
                }
            } else if (item.getType() == ContactListItem.ItemType.SEPARATOR
                    && (i + 1 == items.size() || items.get(i + 1).getType() == ContactListItem.ItemType.SEPARATOR)) {
                // a letter whose contacts are all blocked
                items.remove(i);
            }
        }
        blocked.add(new BlacklistSeparator(activity, false));
        items.addAll(0, blocked);
        findBlacklistSeparator(items);
    }

    /**
     * Finds the blacklist separator in the items list.
     */
    private void findBlacklistSeparator(List<ContactListItem> items) {
        // The index is set to the first separator that is not blocked. If none is found, the
        // previous index is kept; it is not reset to -1.
        for (int i = 0; i < items.size(); i++) {
            ContactListItem item = items.get(i);
            if (item.getType() == ContactListItem.ItemType.SEPARATOR_BLACKLIST) {
                BlacklistSeparator blacklistSeparator = (BlacklistSeparator) item;
                if (!blacklistSeparator.isBlocked()) {
                    blacklistSeparatorIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Adds contact headers for display in the contact list.
     */
    List<ContactListItem> addContactHeaders(Set<? extends ContactBase> result) {
        long start = System.currentTimeMillis();

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "addContactHeaders: Sorting contacts by name");

        // build the list items (contacts and headers)
        List<ContactListItem> listItems = buildListItems(result);

        // sort the list items
        Comparator<ContactListItem> comparator = ContactComparators.getComparator(AppPreferences.getContactsSortMode(), fragment.getDisplayMode());
        // With no comparator the items keep the order buildListItems produced.
        if (comparator != null) {
            Collections.sort(listItems, comparator);
        }

        // The count logged is the size of the input set, not of listItems, which may also hold
        // headers.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag,
                "addContactHeaders: " + result.size() + " items sorted in " + (System.currentTimeMillis() - start) + " millisecons");

        return listItems;
    }

    private void addMyProfileHeader(List<ContactListItem> listItems) {
        // adds "Me" contact if visible
        if (fragment.getListData().isCheckable()) {
            MyContact contact = ContactUtils.getMyContact();
            // The profile contact needs at least one phone number and must match the filter.
            if (contact != null && contact.getPhoneNumberCount() > 0 && matchesFilter(contact)) {
                String meLabel = activity.getString(R.string.myprofile_me);

                // Index 0 puts the header ahead of every item already in the list.
                listItems.add(0, new ContactListSeparator(meLabel)); // "Me" header

                MyProfileItem listItem = new MyProfileItem(contact.getFirstName(), contact.getSurname());
                listItems.add(1, listItem);
            }
        }
    }
}
