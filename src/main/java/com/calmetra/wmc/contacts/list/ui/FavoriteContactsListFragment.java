/*
 * Shows the user's favourite contacts in a drag-and-drop grid nested inside a
 * ContactsListPagerFragment, which it casts its parent to throughout. refreshAdapter decides
 * whether to rebuild. It creates a new adapter and starts an asynchronous load when none exists or
 * the sort mode or data source preference has changed. Otherwise it only rebinds the existing
 * adapter. Package-visible listener classes receive the load completion, share the adapter field
 * and call back into bindGrid and updateEmptyState. onPause strips the listeners and the
 * recycler's adapter, so onResume must reach bindGrid again before the grid works. It also handles
 * results from the contact picker and the invite chooser.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.draganddropgrid.DragAndDropGridLayout;
import com.calmetra.wmc.components.draganddropgrid.DragDropAdapter;
import com.calmetra.wmc.components.draganddropgrid.DragDropRecycler;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants.AddressBookSource;
import com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage;
import com.calmetra.wmc.contacts.ContactListConstants.DisplayMode;
import com.calmetra.wmc.contacts.ContactListConstants.EmptyState;
import com.calmetra.wmc.contacts.ContactListConstants.NameField;
import com.calmetra.wmc.contacts.ContactListConstants.PickerMode;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListItem.ItemType;
import com.calmetra.wmc.social.SocialInviteUtils;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obfuscated.AppModuleManager;
import obfuscated.ContactListView;

/**
 * Fragment responsible for displaying the favorite contacts grid.
 */
public class FavoriteContactsListFragment extends BaseFragment implements ContactListController, ContactListView, DragDropAdapter.ItemClickListener {

    /**
     * Current state of the empty state view
     */
    private EmptyState loadingState = null;

    /**
     * Cached sort mode
     */
    private NameField cachedMode = AppPreferences.getContactsSortMode();

    /**
     * Cached data source mode
     */
    private AddressBookSource cachedSource = AppPreferences.getContactsDataSource();

    /**
     * Adapter with the contact list data
     */
    BasicHomeScreenListAdapter adapter;

    /**
     * Contact list controller responsible for processing item selections
     */
    private ContactsController contactsController;

    public FavoriteContactsListFragment() {
        // TAG is the inherited field used in every log call here, and by the drag listener through
        // owner.TAG.
        TAG = "FavoriteContactsListFragment";
    }

    /**
     * Constructs a new instance of {@link FavoriteContactsListFragment}
     *
     * @return The new instance of {@link FavoriteContactsListFragment}
     */
    public static FavoriteContactsListFragment newInstance() {
        return new FavoriteContactsListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout must hold grid_container and no_contacts_container; getRecycler, bindGrid and
        // updateEmptyState find them by id.
        return inflater.inflate(R.layout.contacts_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller is built here rather than in the constructor because getListData needs
        // the parent fragment to be attached.
        contactsController = new ContactsController(this, getDisplayMode(), getListData());
        // On first creation adapter is null, so refreshAdapter takes the rebuild path and creates
        // one synchronously before its data arrives.
        refreshIfAttached();
        // By now an adapter normally exists. TextUtils.equals treats two nulls as equal, so if its
        // filter text is already null, no reload is started.
        setFilter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // onPause cleared the recycler's touch listener, so the helper is attached again
            // before the refresh.
            adapter.attachTouchHelper(getRecycler());
        }
        // On a resume with unchanged preferences this goes to bindGrid, restoring the adapter and
        // listeners that onPause removed.
        refreshAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the remembered state makes the next updateEmptyState reapply the views even if
        // the computed state has not changed.
        loadingState = null;
        adapter.setSelectionModeListener(null);
        adapter.setItemClickListener(null);
        adapter.setDragListener(null);
        // The listeners are removed first so no callback reaches the fragment while it is paused.
        adapter.saveContacts();
        adapter.reset();
        DragDropRecycler recycler = getRecycler();
        if(recycler != null) {
            recycler.setOnTouchListener(null);
            // With no adapter the grid shows nothing until bindGrid sets one again.
            recycler.setAdapter(null);
        }
    }

    /**
     * Refresh view only if attached
     */
    private void refreshIfAttached() {
        if (getActivity() != null) {
            refreshAdapter();
        }
    }

    /**
     * Rebuilds both list and grid in order to apply changes in settings (sort mode and data source)
     */
    private void refreshAdapter() {
        NameField field = AppPreferences.getContactsSortMode();
        AddressBookSource source = AppPreferences.getContactsDataSource();

        // For example, if the sort mode was cached as one NameField and the user picked another in
        // settings, field differs from cachedMode and the adapter is recreated. The cache is only
        // updated after the rebuild decision.
        boolean initialLoad = adapter == null || cachedMode != field || cachedSource != source;
        // Both paths recreate the adapter the same way. They differ in the completion listener,
        // and only the phone path refreshes the search action straight away.
        if (DeviceUtils.isTabletDevice()) {
            rebuildGridAdapter(initialLoad);
        } else {
            rebuildAdapter(initialLoad);
        }

        cachedMode = field;
        cachedSource = source;
    }

    /**
     * Triggers the rebuild of the adapter
     *
     * @param initialLoad Whether the adapter is to be recreated
     */
    private void rebuildAdapter(boolean initialLoad) {
        if (initialLoad) {
            // This runs before the adapter is replaced, so it reflects the old adapter; on the
            // first load the adapter is null and the loading message is shown.
            updateEmptyState();
            adapter = new BasicHomeScreenListAdapter(this);
            // The grid is bound only in InitialLoadListener once the load completes, not here.
            adapter.loadData(new InitialLoadListener(this));
        } else {
            bindGrid();
        }

        // update search action container visibility
        ((ContactsListPagerFragment) getParentFragment()).refreshActionSearch();
    }

    /**
     * Rebuilds the grid adapter
     *
     * @param initialLoad Whether the adapter is to be recreated
     */
    private void rebuildGridAdapter(boolean initialLoad) {
        if (initialLoad) {
            updateEmptyState();
            adapter = new BasicHomeScreenListAdapter(this);
            // ReloadListener performs the same bind, empty-state and app-guide steps as
            // InitialLoadListener.
            adapter.loadData(new ReloadListener(this));
        } else {
            bindGrid();
        }
    }

    /**
     * Return the current grid recycler
     *
     * @return The reference to {@link DragDropRecycler}
     */
    @Nullable
    public DragDropRecycler getRecycler() {
        // The view is null before onCreateView and after it is destroyed, so callers such as the
        // drag listener must handle a null recycler.
        if (getView() == null) {
            return null;
        }

        DragAndDropGridLayout gridLayout = (DragAndDropGridLayout) getView().findViewById(R.id.grid_container);
        return gridLayout != null ? gridLayout.getGridView() : null;
    }

    /**
     * Updates the contents of the Grid
     */
    final void bindGrid() {
        if (getView() != null) {
            // Unlike getRecycler, this assumes grid_container is present and does not null-check
            // the layout.
            DragAndDropGridLayout gridLayout = (DragAndDropGridLayout) (getView().findViewById(R.id.grid_container));
            DragDropRecycler recycler = gridLayout.getGridView();
            // The adapter is set before the touch helper and listeners are attached, so they act
            // on the recycler that now shows this adapter.
            recycler.setAdapter(adapter);
            recycler.hideBottomView();
            adapter.attachTouchHelper(recycler);
            adapter.setItemClickListener(this);
            // Fresh drag and selection-mode listeners are created on every bind, replacing those
            // cleared in onPause.
            adapter.setDragListener(new DragDropListener(this));
            adapter.setSelectionModeListener(new GridVisibilityListener(this));
            updateEmptyState();
            // Polling progress is requested on each bind, so every resume that rebinds starts it
            // again.
            startPolling();
        }
    }

    /**
     * Check whether an item of the favourites grid is being dragged
     *
     * @return True while dragging, False otherwise
     */
    public boolean isDragging() {
        // False while no adapter exists.
        return adapter != null && adapter.isDragging();
    }

    /**
     * Updates the empty view that shall appear according to current list state
     */
    public void updateEmptyState() {
        if (getView() == null) {
            // Without a view there is nothing to update, and loadingState stays unchanged so a
            // later call still applies the state.
            return;
        }

        EmptyState state = computeEmptyState();
        // An unchanged state skips the view work. loadingState starts null and is reset in
        // onPause, so the first call always applies.
        if (loadingState == state) {
            return;
        }

        loadingState = state;
        View noContactsContainer = getView().findViewById(R.id.no_contacts_container);
        View inviteButton = noContactsContainer.findViewById(R.id.bt_invite);
        TextView stateView = (TextView) noContactsContainer.findViewById(R.id.tv_no_contacts_message);

        switch (state) {
            case NO_CONTACTS:
                inviteButton.setVisibility(View.GONE);
                stateView.setText(R.string.contacts_you_have_no_favorite_contacts);
                getGridContainer().setVisibility(View.GONE);
                noContactsContainer.setVisibility(View.VISIBLE);
                break;

            case LOADING_CONTACTS:
                getGridContainer().setVisibility(View.GONE);
                inviteButton.setVisibility(View.GONE);
                stateView.setText(R.string.loading_contacts);
                noContactsContainer.setVisibility(View.VISIBLE);
                break;

            case NO_SEARCH_RESULTS:
                getGridContainer().setVisibility(View.GONE);
                inviteButton.setVisibility(View.GONE);
                stateView.setText(R.string.no_results_found);
                noContactsContainer.setVisibility(View.VISIBLE);
                break;

            default:
                getGridContainer().setVisibility(View.VISIBLE);
                noContactsContainer.setVisibility(View.GONE);
                // The app guide resumes only when the grid becomes visible and the list source is
                // ADDRESS_BOOK.
                if (getListData().getSource() == PickerMode.ADDRESS_BOOK) {
                    ((ContactsListPagerFragment) getParentFragment()).resumeAppGuide();
                }
                break;
        }
    }

    /**
     * Get the contact list grid view
     *
     * @return A reference for the contact list grid view
     */
    private View getGridContainer() {
        return getView().findViewById(R.id.grid_container);
    }

    /**
     * Compute the empty state of the ContactListPage associated with this
     * ContactPageView.
     *
     * @return The state of this ContactPageView, {@link EmptyState#NO_MESSAGE} if the list has items.
     */
    private EmptyState computeEmptyState() {
        // A missing adapter and one whose data has not loaded both show the loading message.
        if (adapter == null || !adapter.isDataLoaded()) {
            return EmptyState.LOADING_CONTACTS;
        }

        // Traced: any items give NO_MESSAGE; no items with filter text such as "ann" give
        // NO_SEARCH_RESULTS; no items and no filter give NO_CONTACTS.
        return !adapter.isEmpty() ? EmptyState.NO_MESSAGE : adapter.hasFilterText() ?
                EmptyState.NO_SEARCH_RESULTS :
                EmptyState.NO_CONTACTS;
    }

    @Override
    public int getSelectedCount() {
        // Returns the adapter's item count, or 0 before an adapter exists.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public void setFilter(String filter) {
        // A filter arriving before the adapter or view exists, or while the activity is finishing,
        // is dropped rather than queued.
        if (adapter == null || getView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final String currentFilter = adapter.getFilterText();
        // Repeating the current filter, including null against null, does not trigger a reload.
        if (TextUtils.equals(filter, currentFilter)) {
            return;
        }

        adapter.setFilterText(filter);
        // The filter text is stored before the load starts, so the load sees the new filter;
        // SearchUpdateListener handles completion.
        adapter.loadData(new SearchUpdateListener(this));
    }

    @Override
    public void setSelectedIds(Set<Long> ids) {
        if (adapter != null) {
            adapter.applyInfoChanges(ids);
        }
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            // Only loads and redraws; unlike ReloadListener, EmptyStateListener does not rebind
            // the grid.
            adapter.loadData(new EmptyStateListener(this));
        }
    }

    @Override
    public void clearSelection() {
        if (adapter != null) {
            // Only redraws existing rows without reloading data, then refreshes the parent's
            // search action.
            adapter.notifyDataSetChanged();
            ((ContactsListPagerFragment) getParentFragment()).refreshActionSearch();
        }
    }

    @Override
    public void applyCapabilityChanges(Set<URI> uris) {
        if (adapter != null) {
            adapter.applyCapabilityChanges(uris);
        }
    }

    @Override
    public void refreshCapabilities() {
        if (adapter != null) {
            // A full reload whose completion only redraws and updates the empty state.
            adapter.loadData(new ResetListener(this));
        }
    }

    @Override
    public ContactsListPage getDisplayMode() {
        // Always reports the basic home screen page; the constructor passes this to the
        // ContactsController.
        return ContactsListPage.ANDROID_BASIC_HOME_SCREEN;
    }

    /**
     * Item click logic
     *
     * @param item The item that was clicked
     */
    private void onItemClicked(ContactListItem item) {
        // Only these five item types are cast to ContactListContact and passed to the controller;
        // any other type, or null, is only logged.
        if (item != null &&
                (item.getType() == ItemType.CONTACT || item.getType() == ItemType.CONTACT_SINGLE_NUMBER
                        || item.getType() == ItemType.MY_PROFILE || item.getType() == ItemType.BLACKLIST_CONTACT
                        || item.getType() == ItemType.CONTACT_SINGLE_EMAIL)) {

            ContactListContact itemIteractor = (ContactListContact) item;
            contactsController.onListItemSelected(itemIteractor);
            // The search keyboard is hidden after a contact selection.
            hideKeyboardIfNeeded();
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "onItemClick: invalid contact index or invalid contact type");
        }
    }

    private void hideKeyboardIfNeeded() {
        // Unlike most parent calls here, this one checks the parent type first.
        if (getParentFragment() != null && getParentFragment() instanceof ContactsListPagerFragment) {
            ((ContactsListPagerFragment) getParentFragment()).hideSearchKeyboard();
        }
    }

    @Override
    public void refreshContact(Contact contact) {
        // The given contact is ignored; the whole list is reloaded.
        refresh();
    }

    @Override
    public void toggleSelected(PhoneNumber phoneNumber) {
        ((ContactsListPagerFragment) getParentFragment()).toggleSelected(phoneNumber);
    }

    @Override
    public void toggleSelected(Email email) {
        ((ContactsListPagerFragment) getParentFragment()).toggleSelected(email);
    }

    @Override
    public void toggleSelected(Contact contact) {
        ((ContactsListPagerFragment) getParentFragment()).toggleSelected(contact);
    }

    @Override
    public void onContactDeleted() {
    }

    @Override
    public void setContactPhotos(long contactId) {
    }

    /**
     * Start the polling progress for the configured mode
     */
    private void startPolling() {
        // The resolved mode picks which parent loader runs.
        DisplayMode mode = resolvePollingMode();

        ReportManagerAPI.debug(TAG, "polling progress mode: " + mode);

        // DISABLED and any other mode reach the default branch and only log.
        switch (mode) {
            case CAPABILITIES:
                ((ContactsListPagerFragment) getParentFragment()).loadPollingProgress();
                break;
            case FCD:
                ((ContactsListPagerFragment) getParentFragment()).loadFCDPollingProgress();
                break;
            default:
                ReportManagerAPI.debug(TAG, "invalid polling mode");
                break;
        }
    }

    /**
     * Check the current module configuration to determine which mode is to be used during and after the polling
     */
    private DisplayMode resolvePollingMode() {
        if (ConfigurationCache.INSTANCE.isCapabilityPollingEnabled()) {
            // The module argument "polling_progress_mode" of "Contacts" is read only when
            // capability polling is enabled; DISABLED is passed as the fallback.
            return AppUtils.getEnumByName(DisplayMode.class, AppModuleManager.getInstance().getArgument("Contacts", "polling_progress_mode"), DisplayMode.DISABLED);
        } else {
            return DisplayMode.DISABLED;
        }
    }

    /**
     * Return the associated ContactListData object.
     *
     * @return The ContactListData object.
     */
    public ContactListData getListData() {
        // Every caller depends on the parent being a ContactsListPagerFragment; the list data is
        // owned there.
        return ((ContactsListPagerFragment) getParentFragment()).getListData();
    }

    // --------------------------------------------------------
    // Invite to use the App
    // --------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReportManagerAPI.debug(TAG, "on activity result, request code: " + requestCode + " result code: " + resultCode);

        // Results other than RESULT_OK are dropped before the switch, so super never sees them
        // either.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request code 35 is the one addSelectedToFavorites uses to open the picker; the
            // picked contacts' ids are passed to addToFavorites.
            case 35: {
                if (data.hasExtra("com.singtel.wavee.release.intent.extra.CONTACTS")) {
                    List<Contact> items = data.getParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.CONTACTS");
                    List<Long> contactsIds = new ArrayList<>();
                    for (Contact item : items) {
                        contactsIds.add(item.getContactId());
                    }
                    ContactManager.getInstance().addToFavorites(contactsIds);
                }
            }
            break;
            case 46: {
                // Request code 46 results carry the invite target chosen by the user.
                handleInviteResult(data);
            }
            break;

            default:
                // Other request codes are left to the base fragment.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Handle the result of an Activity selecting actions on how to invite contacts to use the App
     *
     * @param data The data passed from the selected app
     */
    private void handleInviteResult(Intent data) {
        // When both extras are present, only the phone numbers are used, through SMS.
        if (data.hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS")) {  // To SMS
            // The phone numbers are read as a HashSet of URI through an unchecked cast.
            HashSet<URI> inviteNumbers = (HashSet<URI>) data.getExtras().get("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
            String smsText = getString(R.string.social_invite_contact_sms);
            SocialInviteUtils.shareWithContacts(getActivity(), inviteNumbers, smsText);
        } else if (data.hasExtra("com.singtel.wavee.release.intent.extra.EMAILS")) {  // To Email
            ArrayList<Email> emails = data.getParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EMAILS");
            // The recipients array has the size of the email list and is filled in list order, one
            // address per Email.
            String[] recipients = new String[emails.size()];
            int index = 0;
            for (Email email : emails) {
                recipients[index] = email.getValue();
                index++;
            }

            // The subject and body come from string resources; the null argument is passed through
            // to IntentCreator.
            Intent intent = IntentCreator.MessageIntents.createEmailIntent(getActivity().getApplicationContext(), false,
                    getResources().getString(R.string.social_invite_contact_email_subject),
                    getResources().getString(R.string.social_invite_contact_email),
                    null, recipients);
            // The intent is started only if an activity can handle it; otherwise a short toast is
            // shown.
            if (AppUtils.hasActivityFor(getActivity(), intent)) {
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), getString(R.string.contacts_action_cannot_be_started), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Open the contact picker, with the current favorites selected, to add contacts to favorites
     */
    public synchronized void addSelectedToFavorites() {
        ReportManagerAPI.debug(TAG, "request add to favorite action");

        final ArrayList<Contact> selectionContacts = new ArrayList<>();

        // Every contact now in the grid is collected so the picker opens with the current
        // favourites preselected; null items are skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ContactListContact contact = (ContactListContact) adapter.getItem(i);
            if (contact != null) {
                Contact fullContact = ContactManager.getInstance().getContact(contact.getContactId());
                ReportManagerAPI.debug(TAG, "select contact: " + fullContact);
                selectionContacts.add(fullContact);
            }
        }

        // Without a parent fragment no picker is launched.
        if (getParentFragment() != null) {
            ContactListData listData = new ContactListData.Builder(PickerMode.PICK_MULTI_CONTACT)
                    .setSelectedContacts(selectionContacts)
                    .build();

            // A multi-contact picker over the full contact list; its result returns as request
            // code 35 in onActivityResult.
            Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(getActivity(), listData, ContactsListPage.ANDROID_ALL);
            startActivityForResult(intent, 35);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions at or beyond the item count are ignored.
        if (adapter.getItemCount() > position) {
            onItemClicked((ContactListItem) adapter.getItem(position));
        }
    }
}
