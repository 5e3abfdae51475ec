/*
 * Feeds a drag-and-drop grid with starred contacts that match an optional filter, and keeps their
 * order across sessions as a JSON array of contact references in preferences. loadData registers
 * the adapter with ContactManager, and the load itself runs in onFinished. That step rebuilds the
 * saved order, fetching unknown contacts asynchronously through RetrieveContactCallback, or else
 * falls back to all matching starred contacts, sorted. Results are gathered in the index-keyed
 * contactItems map under dataLock and applied on the UI thread by the Apply runnables. While
 * reordering is enabled, loads and change refreshes are only flagged, and disableReorder replays
 * them.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarParams;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarShape;
import com.calmetra.wmc.components.AvatarGridBuilder2.FallbackType;
import com.calmetra.wmc.components.draganddropgrid.DragDropAdapter;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage;
import com.calmetra.wmc.contacts.ContactListConstants.NameOrder;
import com.calmetra.wmc.contacts.ContactListConstants.PickerMode;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactReference;
import com.calmetra.wmc.contacts.entities.ContactBase;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.EmoticonManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import obfuscated.AppModuleManager;
import obfuscated.CompleteListener;
import obfuscated.ContactChangeListener;
import obfuscated.ContactComparators;
import obfuscated.ContactMatcher;
import obfuscated.FinishListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter implementation for the <code>BASIC_HOME_SCREEN</code> page.
 *
 */
public class BasicHomeScreenListAdapter extends DragDropAdapter implements FinishListener {

    /**
     * Static, so every adapter instance shares it; it guards contactItems, which
     * loadRecentContacts, RetrieveContactCallback and onRetrieveFinished all touch.
     */
    static final Object dataLock = new Object();

    /**
     * Callback of the load that is running; it is stored only when loadData actually starts, and
     * it is either notified by ApplyContactsRunnable or passed into the saved-entries path.
     */
    CompleteListener loadCallback;

    /**
     * Recovered items keyed by their index in the saved array. A TreeMap keeps its keys ascending,
     * so the values come out in saved order. Dropped entries leave gaps, and extra starred
     * contacts are appended after the largest key.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, ContactListContact> contactItems = new TreeMap<>();

    /**
     * Saved entries not yet resolved in the current round. The step that brings it to zero calls
     * onRetrieveFinished, and RetrieveContactCallback ignores calls once it is zero.
     */
    int pendingRetrieveCount = 0;
    /**
     * True from the start of a load until an Apply runnable clears it; a loadData call in between
     * is only postponed.
     */
    boolean loadInProgress = false;
    /**
     * Set by the Apply runnables; saveData writes nothing until it is true.
     */
    boolean dataLoaded = false;
    /**
     * Records a loadData call refused because of reordering or a running load;
     * ApplyLoadedContactsRunnable or disableReorder replays it.
     */
    boolean loadPostponed = false;
    /**
     * Records info or capability changes that arrived during reordering, so that disableReorder
     * can redraw once.
     */
    private boolean changesPostponed = false;

    /**
     * Passed to ContactMatcher in every visibility check; changing it affects only later loads and
     * checks.
     */
    private String filterText = null;
    /**
     * Read once from the Contacts module argument; when false, bindContactView never sets the
     * status icon's visibility.
     */
    private boolean showRcsStatusIcon;
    private FavoriteContactsListFragment fragment;

    /**
     * Only the Android basic home screen page with the address book as its source is accepted;
     * anything else throws UnsupportedOperationException before any field is set.
     */
    public BasicHomeScreenListAdapter(FavoriteContactsListFragment fragment) {
        if (fragment.getDisplayMode() != ContactsListPage.ANDROID_BASIC_HOME_SCREEN) {
            throw new UnsupportedOperationException("Unsupported list filter: " + fragment.getDisplayMode());
        } else if (fragment.getListData().getSource() != PickerMode.ADDRESS_BOOK) {
            throw new UnsupportedOperationException("Unsupported list mode: " + fragment.getListData().getSource());
        }

        this.fragment = fragment;
        showRcsStatusIcon = AppModuleManager.getInstance().getBooleanArgument("Contacts", "display_rcs_status_icon");
    }

    /**
     * Starts a load by registering as a ContactManager change listener; the data is read later in
     * onFinished. While reordering, or while a load is still running, the call only sets
     * loadPostponed, and the callback passed here is not kept.
     */
    public void loadData(CompleteListener callback) {
        ReportManagerAPI.info("BasicHomeScreenListAdapter", "loadData");
        if (reorderEnabled) {
            ReportManagerAPI.debug("BasicHomeScreenListAdapter", "loadData. Dataset is locked. Operation will be postponed");
            loadPostponed = true;
            return;
        }

        if (loadInProgress) {
            ReportManagerAPI.debug("BasicHomeScreenListAdapter", "loadData. The current operation didn't finish yet. " +
                    "Operation will be postponed");
            loadPostponed = true;
            return;
        }

        // Clearing the flag here lets the Apply runnable tell whether another request arrived
        // during this load.
        loadPostponed = false;
        loadInProgress = true;
        loadCallback = callback;
        ContactManager.getInstance().addChangeListener(this);
    }

    /**
     * Performs the load. It first removes the listener added by loadData. It then uses the saved
     * order when preferences hold a JSON array, and otherwise shows every starred contact that
     * matches the filter, sorted by the preferred comparator.
     */
    @Override
    public void onFinished() {
        ContactManager.getInstance().removeChangeListener(this);

        // Load saved contacts
        JSONArray jEntries = loadSavedContacts();

        // Use the saved entries when available
        if (jEntries != null) {
            // Validate recovered contacts
            loadRecentContacts(jEntries, loadCallback);
            // The saved-entries path applies its own results through onRetrieveFinished, so the
            // fallback below must not run as well.
            return;
        }

        // No saved entries: use the visible starred contacts
        List<ContactListContact> recoveredEntries = toContactItems(
                filterVisibleContacts(ContactManager.getInstance().getAllContacts()));

        // Sort the contact items
        sortContacts(recoveredEntries);

        // Update the view
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // ApplyContactsRunnable ends the load state and applies the list on the UI thread;
            // without a live activity nothing is applied.
            fragment.getActivity().runOnUiThread(new ApplyContactsRunnable(this, recoveredEntries));
        }
    }

    /**
     * Rebuilds contactItems from saved references. An entry counts down pendingRetrieveCount when
     * it fails to parse or when its cached contact has been checked; an entry that had to be
     * fetched counts down later in RetrieveContactCallback. Example: three entries, one
     * unparsable, one cached and one unknown, leave the counter at 1 until the fetched contact
     * arrives and brings it to 0.
     */
    private void loadRecentContacts(JSONArray array, CompleteListener callback) {
        // clear the map to hold new items
        synchronized (dataLock) {
            // Array indexes are reused as keys, so leftovers from an earlier load must be removed
            // before filling.
            contactItems.clear();
        }

        // With no saved entries there is nothing to retrieve, and the finish step fills the grid
        // from matching starred contacts alone.
        if (array.length() == 0) {
            // No records
            onRetrieveFinished(callback);
        }

        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "loadRecentData. " +
                array.length() + " recent contact entries loaded");

        // Initialize the pending retrieve operations counter
        pendingRetrieveCount = array.length();
        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "loadRecentData. Pending retrieve " +
                "operations counter started: " + pendingRetrieveCount);

        for (int ii = 0; ii < array.length(); ii++) {
            // Load the contact key
            ContactReference key;

            try {
                JSONObject jEntry = array.getJSONObject(ii);
                key = new ContactReference(jEntry);
            } catch (JSONException e) {
                ReportManagerAPI.warn("BasicHomeScreenListAdapter", "loadRecentData. Failed parsing the " +
                        "json object. index=" + ii);
                // Unparsable entries still count down, so they cannot hold the counter above zero.
                if (--pendingRetrieveCount == 0) {
                    onRetrieveFinished(callback);
                }
                continue;
            }

            // Check if the contact information is already present
            Contact contact = ContactManager.getInstance().getContactById(key.getId());
            // A cached contact keeps its slot only while it is still starred and matches the
            // filter; otherwise its index stays empty and it drops out of the grid.
            if (contact != null) {
                // Recovered contact loaded. Validate it
                if (contact.isStarred() && matchesFilter(contact)) {
                    // Store the viable elements in the map making sure order is maintained
                    ContactListContact item = new ContactListContact(contact);
                    synchronized (dataLock) {
                        contactItems.put(ii, item);
                    }
                }

                // If there are no further retrieve operations pending continue with the data load
                if (--pendingRetrieveCount == 0) {
                    // All retrieve operations have finished. Apply loaded data
                    onRetrieveFinished(callback);
                }
            } else {
                // Contact information is not available. Submit a
                // request to load the contact information asynchronously
                ContactManager.getInstance().registerContactUpdate(key.getId(), key.getLookupKey(), createRetrieveCallback(ii, callback));
            }
        }
    }

    /**
     * Each request carries its array index, so each result lands in its saved slot whatever order
     * the replies come in.
     */
    private ContactChangeListener createRetrieveCallback(int index, CompleteListener callback) {
        return new RetrieveContactCallback(this, index, callback);
    }

    /**
     * Finishes a load from saved entries. Starred, matching contacts not already recovered are
     * sorted and appended after the recovered ones, and the combined order is saved.
     * ApplyLoadedContactsRunnable then applies it with the given callback on the UI thread.
     * containsValue compares with ContactListContact.equals, so the duplicate check depends on
     * that equality.
     */
    void onRetrieveFinished(CompleteListener callback) {
        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "onRetrieveOperationsFinished. " +
                "Pending retrieve operations counter reached 0. Appying data");

        // Get all contacts
        Set<Contact> contacts = ContactManager.getInstance().getAllContacts();
        List<ContactListContact> newItems = new ArrayList<>();
        // Iterate and start filtering
        for (Contact contact : contacts) {
            // Make sure the item is marked as favorite and matches the filter
            if (contact.isStarred() && matchesFilter(contact)) {
                /*
                 * Determine if the same contact item exists in the
                 * recovered data list.
                 */
                ContactListContact item = new ContactListContact(contact);
                synchronized (dataLock) {
                    if (!contactItems.containsValue(item)) {
                        // The current item doesn't exist in the recovered list. Add it
                        newItems.add(item);
                    }
                }
            }
        }

        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "onRetrieveOperationsFinished. " +
                newItems.size() + " additional starred contacts loaded");

        // Sort the new elements
        sortContacts(newItems);

        // Add the new items to the map
        for (ContactListContact entry : newItems) {
            // Each new item goes after the current largest key, so the sorted new contacts follow
            // the recovered ones in order.
            addContactItem(entry);
        }

        // A LinkedHashSet snapshot keeps the map's index order for saving and applying. On the
        // very first load, dataLoaded is still false at this point, so saveData stores nothing
        // yet.
        Set<ContactListContact> entries;
        synchronized (dataLock) {
            entries = new LinkedHashSet<>(contactItems.values());
        }

        // Save the recovered elements
        saveData(entries);

        if (fragment != null && fragment.getActivity() != null &&
                !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new ApplyLoadedContactsRunnable(this, entries, callback));
        }
    }

    /**
     * Uses the largest key plus one, or 1 for an empty map. Example: keys {0, 2} give 3, so gaps
     * left by dropped entries are never refilled.
     */
    private void addContactItem(ContactListContact item) {
        synchronized (dataLock) {
            int key = !contactItems.isEmpty() ? Collections.max(contactItems.keySet()) : 0;
            contactItems.put(++key, item);
        }
    }

    /**
     * Keeps starred contacts that match the filter; the HashSet has no order, which sortContacts
     * supplies afterwards.
     */
    private Set<Contact> filterVisibleContacts(Set<Contact> contacts) {
        Set<Contact> result = new HashSet<>();

        // Validate loaded contacts
        for (Contact entry : contacts) {
            // Make sure the item is marked as favorite and matches the filter
            if (entry.isStarred() && matchesFilter(entry)) {
                result.add(entry);
            }
        }

        return result;
    }

    /**
     * Wraps each contact in a list item, in the set's iteration order.
     */
    private List<ContactListContact> toContactItems(Set<? extends ContactBase> values) {
        List<ContactListContact> result = new ArrayList<>();

        for (ContactBase entry : values) {
            result.add(new ContactListContact(entry));
        }

        return result;
    }

    /**
     * Sorts in place with the comparator for the stored sort mode and this page's display mode.
     * Zero or one item is left as is, and a null comparator keeps the given order.
     */
    private void sortContacts(List<ContactListContact> items) {
        if (items.size() <= 1) {
            ReportManagerAPI.debug("BasicHomeScreenListAdapter", "sortContacts: Sorting is not needed");
            return;
        }

        // Sort the contacts by name
        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "sortContacts: Sorting contacts by name");

        long startTime = System.currentTimeMillis();

        Comparator<? super ContactListContact> comparator = ContactComparators.getComparator(
                AppPreferences.getContactsSortMode(), fragment.getDisplayMode());
        if (comparator != null) {
            Collections.sort(items, comparator);
        }
        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "sortContacts: " + items.size() +
                " items sorted in " + (System.currentTimeMillis() - startTime) +
                " millisecons");
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * The visibility rule used when loading, when checking cached contacts and in
     * RetrieveContactCallback.
     */
    boolean matchesFilter(Contact contact) {
        return ContactMatcher.matchWithOptions(contact, filterText, false).isMatch();
    }

    /**
     * Only stores the text; the grid reflects it after the next load.
     */
    public void setFilterText(String filter) {
        this.filterText = filter;
    }

    public String getFilterText() {
        return filterText;
    }

    /**
     * Null and empty text both count as no filter here.
     */
    public boolean hasFilterText() {
        return !TextUtils.isEmpty(filterText);
    }

    /**
     * Maps each changed number, in international form, to contact ids, and stops at the first
     * number whose contacts include a visible row; only then is a full redraw posted to the UI
     * thread. During reordering the change is only flagged for disableReorder, and with nothing
     * visible it is dropped.
     */
    public void applyCapabilityChanges(Set<URI> numbers) {
        if (reorderEnabled) {
            ReportManagerAPI.debug("BasicHomeScreenListAdapter", "applyCapabilityChanges. " +
                    "Dataset is locked. Operation will be postponed");
            changesPostponed = true;
            return;
        }

        boolean visible = false;
        for (URI number : numbers) {
            String rawNumber = ChatUtils.getInternationalNumber(number);
            // Find the contact ids matching the number given
            Set<Contact> contacts = ContactManager.getInstance().getContactsByNumber(rawNumber);
            Set<Long> contactIds = new HashSet<>();
            // Validate contact information
            for (Contact contact : contacts) {
                contactIds.add(contact.getContactId());
            }

            // Determine if any contact in the set is visible for this list
            if (isAnyVisibleContactIn(contactIds)) {
                visible = true;
                break;
            }
        }

        if (!visible) {
            ReportManagerAPI.debug("BasicHomeScreenListAdapter", "applyCapabilityChanges. " +
                    "Contacts are not visible. Operation will be ignored.");
            return;
        }

        if (fragment != null && fragment.getActivity() != null &&
                !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new ApplyCapabilityChangesRunnable(this, numbers));
        }
    }

    /**
     * Same steps as applyCapabilityChanges, with the contact ids given directly instead of looked
     * up by number.
     */
    public void applyInfoChanges(Set<Long> contactIds) {
        if (reorderEnabled) {
            ReportManagerAPI.debug("BasicHomeScreenListAdapter", "applyInfoChanges. " +
                    "Dataset is locked. Operation will be postponed");
            changesPostponed = true;
            return;
        }
        // Determine if any contact in the set is visible for this list
        if (!isAnyVisibleContactIn(contactIds)) {
            ReportManagerAPI.debug("BasicHomeScreenListAdapter", "applyInfoChanges. " +
                    "Contacts are not visible. Operation will be ignored.");
            return;
        }

        if (fragment != null && fragment.getActivity() != null &&
                !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new ApplyInfoChangesRunnable(this, contactIds));
        }
    }

    /**
     * Replays what reordering held back. A postponed load takes priority and refreshes through
     * RefreshListCallback; otherwise postponed changes cause one full redraw on the UI thread.
     */
    @Override
    public void disableReorder() {
        super.disableReorder();

        if (loadPostponed) {
            loadData(new RefreshListCallback(this));
        } else if (changesPostponed && fragment.getActivity() != null &&
                !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new RefreshListRunnable(this));
        }
    }

    /**
     * Binds one grid cell. The cell is made visible first, and a null entry or a contact that
     * cannot be resolved leaves the rest of the cell as it was.
     */
    public void bindContactView(ViewHolder holder, int position) {
        if (holder.itemView.getVisibility() != View.VISIBLE) {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // Get the current item
        ContactListItem entry = (ContactListItem) getItem(position);
        if (entry == null) {
            ReportManagerAPI.warn("BasicHomeScreenListAdapter", "onBindViewHolder: Invalid contact item found. Contact " +
                    "item won't be shown");
            return;
        }

        Contact contact = ContactUtils.getContactForListEntry((ContactListContact) entry);
        if (contact == null) {
            ReportManagerAPI.warn("BasicHomeScreenListAdapter", "onBindViewHolder: Invalid contact item found. Contact " +
                    "item won't be shown");
            return;
        }

        // Set the contact display name depending on the user preference
        String contactName = "";
        NameOrder namePreference = AppPreferences.getContactsViewMode();
        // First-name-first order, or a missing surname, uses the display name; surname first gives
        // "Doe, Jane" for surname Doe and first name Jane. Any other preference leaves the name
        // empty.
        if (namePreference == NameOrder.FIRST_NAME_FIRST || TextUtils.isEmpty(contact.getSurname())) {
            // Just the display name
            contactName = contact.getDisplayName();
        } else if (namePreference == NameOrder.SURNAME_FIRST) {
            // Surname first
            contactName = contact.getSurname() + ", " + contact.getFirstName();
        }
        // Set the contact name
        holder.nameView.setText(EmoticonManager.getInstance().toSpannable(fragment.getContext(),
                contactName, R.dimen.emoticon_message_composer));

        // With the icon disabled, its visibility is left as the layout set it.
        if (showRcsStatusIcon) {
            final boolean shouldShowStatusIcon = ContactUtils.hasCapableNumber(contact);
            // Show the icon depending on the shouldShowStatusIcon flag
            holder.rcseStatusView.setVisibility(shouldShowStatusIcon ? View.VISIBLE : View.GONE);
        }

        // Setup the photo view
        AvatarParams params = new AvatarParams()
                .setShape(AvatarShape.fromFlags(R.attr.contact_avatar_style))
                .setFallback(FallbackType.fromFlags(R.attr.contact_avatar_style))
                .addContactId(contact.getContactId());

        // Set the contact photo in the view
        AvatarGridBuilder2.showInView(params, holder.photoView);
    }

    /**
     * Determines whether any of the contact ids is being shown in the list or not
     */
    private boolean isAnyVisibleContactIn(Set<Long> contactIds) {
        // Get the recycler view
        RecyclerView recyclerView = fragment.getRecycler();
        // Without a recycler view or layout manager nothing counts as visible, so the callers
        // ignore the change.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return false; // The list is not being shown
        }

        /*
         * Get the first and last visible elements in the list view since those
         * are the ones that will affect the user.
         */
        int firstVisiblePosition = ((android.support.v7.widget.LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisiblePosition = ((android.support.v7.widget.LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        ContactListItem item;

        // Only positions inside the visible range and below getItemCount are checked, and only
        // contact entries can match. The casts above require a LinearLayoutManager.
        for (int ii = firstVisiblePosition; ii <= lastVisiblePosition; ii++) {
            if (getItemCount() > ii) {
                item = (ContactListItem) getItem(ii);
                if (item != null && item.getType() == ContactListItem.ItemType.CONTACT &&
                        contactIds.contains(((ContactListContact) item).getContactId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stores the adapter's current items, so the grid's present order is kept; like saveData, it
     * writes nothing before the first load is applied.
     */
    public synchronized void saveContacts() {
        saveData(getItems());
    }

    /**
     * Writes each item's contact reference into one JSON array string in preferences. Items whose
     * contact ContactManager no longer knows, or whose key fails to serialize, are skipped, so the
     * saved array may be shorter than the list.
     */
    private synchronized void saveData(Collection<ContactListContact> contacts) {
        if (!dataLoaded) {
            // There is nothing to save
            return;
        }

        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "saveData. " +
                contacts.size() + " contacts will be saved");
        long startTime = System.currentTimeMillis();

        // Build a JSONArray instance with the contact keys
        JSONArray array = new JSONArray();
        List<ContactListContact> entries = new ArrayList<>();

        // The lock is held only while copying; lookups and JSON building work on the copy.
        synchronized (dataLock) {
            // Store a list copy to avoid concurrency problems in the loop
            for (ContactListContact contact : contacts) {
                entries.add(contact);
            }
        }
        // Save data
        ListIterator<ContactListContact> iterator = entries.listIterator();
        while (iterator.hasNext()) {
            ContactListContact item = iterator.next();
            Contact contact = ContactManager.getInstance().getContactById(item.getContactId());

            if (contact == null) {
                continue;
            }

            ContactReference key = contact.getContactKey();

            // Create a JSON object instance
            JSONObject jEntry;
            try {
                jEntry = key.toJson();
            } catch (JSONException e) {
                ReportManagerAPI.warn("BasicHomeScreenListAdapter", "Failed building the json object: " + key);
                continue;
            }
            array.put(jEntry);
        }
        // Save the array
        AppPreferences.setBasicHomeScreenContacts(array.toString());
        ReportManagerAPI.debug("BasicHomeScreenListAdapter", "saveData. " + array.length() +
                " contacts saved in " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * Returns null when nothing is stored or the text is not a JSON array, which sends onFinished
     * to the starred-contacts fallback. A stored "[]" is non-null and takes the saved-entries
     * path.
     */
    private JSONArray loadSavedContacts() {
        JSONArray result = null;
        // Load the saved contact entries
        String value = AppPreferences.getBasicHomeScreenContacts();

        if (!TextUtils.isEmpty(value)) {
            try {
                // Parse the array if possible
                result = new JSONArray(value);
            } catch (JSONException e) {
                ReportManagerAPI.warn("BasicHomeScreenListAdapter", "Failed parsing the json array: " + value);
            }
        }

        return result;
    }

    /**
     * createItemHolder builds this adapter's ViewHolder for every view type, which the cast relies
     * on.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContactView((BasicHomeScreenListAdapter.ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored; every cell uses the same grid item layout.
     */
    public BasicHomeScreenListAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new BasicHomeScreenListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contacts_smart_home_screen_grid_item, parent, false));
    }

    /**
     * Implementation of a holder pattern for the views in this adapter to improve performance.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView rcseStatusView;
        ContactPhotoView photoView;

        /**
         * Child views are found once per holder and reused on each rebind.
         */
        public ViewHolder(View inflatedView) {
            super(inflatedView);

            // Set references to the children views
            nameView = (TextView) inflatedView.findViewById(R.id.tv_contact_name);
            rcseStatusView = (ImageView) inflatedView.findViewById(R.id.iv_contact_rcse_status);
            photoView = (ContactPhotoView) inflatedView.findViewById(R.id.iv_contact_picture);

        }

    }

}
