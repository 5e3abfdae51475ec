package com.calmetra.wmc.contacts.list.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactListConstants.ContactsListPage;
import com.calmetra.wmc.contacts.ContactListConstants.DisplayMode;
import com.calmetra.wmc.contacts.ContactListConstants.EmptyState;
import com.calmetra.wmc.contacts.ContactListConstants.PickerMode;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.social.SocialInviteUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obfuscated.AppModuleManager;
import obfuscated.CompleteListener;
import obfuscated.ContactListView;
import obfuscated.DialogButton;
import obfuscated.DialogAction;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Page of the contacts pager that shows one ContactsListPage filter. It uses a vertical adapter on
 * phones and a grid adapter on tablets, and switches between the list and the empty-state views.
 * It must be a child of ContactsListPagerFragment, because many methods cast getParentFragment()
 * to it without a check.
 */
public class ContactsListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ContactListController, ContactListView {
    /**
     * Presenter of the list.
     * Can be either <code>ContactsController</code> for contacts list.
     */
    private ContactsController listPresenter;
    /**
     * Current filter applied to the list. Used to determine the list empty state message.
     */
    private ContactListConstants.ContactsListPage listFilter;
    /**
     * Adapter of the list depending on it view mode(Grid/list).
     */
    ContactListAdapterApi listAdapter;
    /**
     * Current state of the list.
     * Indicates the correct empty state message that should be displayed.
     */
    private EmptyState emptyState = null;
    /**
     * Pending capabilities polling count of the list.
     * While positive, an empty joyn list is shown as loading.
     */
    long pendingPollCount = -1;
    /**
     * Last name sort mode that was applied to the list.
     * Used to verify if the sort mode has changed.
     */
    private ContactListConstants.NameField lastSource = AppPreferences.getContactsSortMode();
    /**
     * Last name source that was applied to the list.
     * Used to verify if the name source has changed.
     */
    private ContactListConstants.AddressBookSource lastOption = AppPreferences.getContactsDataSource();
    /**
     * Indicates if the current list data is already loaded and can be displayed.
     */
    boolean listReady = false;
    /**
     * Indicates if the current list doesn't have any items to be displayed.
     */
    boolean hasNoItems = false;
    /**
     * Indicates if the list data has pending refresh and has been invalidated.
     */
    boolean pendingRefresh = false;
    /**
     * Indicates if the current theme supports centered progress bar.
     */
    boolean showCenterPolling = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. The
     * filter is therefore passed through the arguments in newInstance, not through a constructor.
     */
    public ContactsListFragment() {
        TAG = "ContactsListFragment";
    }

    /**
     * Returns a new instance of ContactsListFragment.
     *
     * @param filter The filter to apply to the view.
     * @return ContactsListFragment with the filter applied.
     */
    public static ContactsListFragment newInstance(ContactListConstants.ContactsListPage filter) {
        ContactsListFragment fragment = new ContactsListFragment();
        Bundle arguments = new Bundle();
        // The filter is stored as its ordinal and read back with values()[ordinal]. Reordering the
        // ContactsListPage constants changes which page a restored fragment shows.
        arguments.putInt("com.singtel.wavee.release.intent.extra.CONTACTS_LIST_FILTER", filter.ordinal());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are only set in newInstance. A fragment created any other way fails here.
        // If the arguments lack the key, getInt returns 0, which selects the first constant.
        int filterPosition = getArguments().getInt("com.singtel.wavee.release.intent.extra.CONTACTS_LIST_FILTER");
        listFilter = ContactListConstants.ContactsListPage.values()[filterPosition];
        // getListData() reads from the parent, so the parent fragment must already be attached at
        // this point.
        listPresenter = new ContactsController(this, listFilter, getListData());
        showCenterPolling = BaseActivity.getThemeAttributeBoolean(R.attr.show_center_polling);
        // Polling updates are dropped while listReady is false. The flag only becomes true once
        // the list adapter reports completion or is reattached.
        listReady = false;
        refreshIfAttached();
        // This does nothing unless an adapter exists and its title differs from null.
        setFilter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listFilter == ContactsListPage.ANDROID_JOYN) {
            refreshPollingProgress();
        }
        refreshListState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing emptyState makes the next updateEmptyState re-apply the views, even if the
        // computed state has not changed.
        emptyState = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the grid layout depends on orientation.
        if (listAdapter instanceof GridContactsListAdapter) {
            ((GridContactsListAdapter) listAdapter).setOrientation(newConfig.orientation);
        }
    }

    private void refreshIfAttached() {
        if (getActivity() != null) {
            refreshListState();
        }
    }

    private void refreshListState() {
        ContactListConstants.NameField nameSource = AppPreferences.getContactsSortMode();
        ContactListConstants.AddressBookSource nameOption = AppPreferences.getContactsDataSource();
        // The adapter is rebuilt when there is none yet, or when the sort mode or data source
        // preference changed since the last call. For example, if the user changes the sort mode
        // in settings and comes back, onResume sees nameSource != lastSource and builds a new
        // adapter. Otherwise the existing adapter is reattached.
        boolean adapterUpdated = listAdapter == null || lastSource != nameSource || lastOption != nameOption;

        if (DeviceUtils.isTabletDevice()) {
            applyGridAdapter(adapterUpdated);
        } else {
            applyListAdapter(adapterUpdated);
        }

        // Saved after applying, so the next call compares against what is now shown.
        lastSource = nameSource;
        lastOption = nameOption;
    }

    private void applyListAdapter(boolean adapterUpdated) {
        if (adapterUpdated) {
            updateEmptyState();
            // A new list adapter is attached later, by ContactsRefreshAfterFilterListener, once
            // the adapter reports completion.
            listAdapter = new VerticalContactsListAdapter(this);
            listAdapter.setCallback(new ContactsRefreshAfterFilterListener(this));
        } else {
            // Same steps as ContactsRefreshAfterFilterListener.onComplete; keep the two in sync.
            // With no adapter, the count is taken as 0, so hasNoItems is true.
            hasNoItems = (listAdapter != null ? listAdapter.getSelectedCount() : 0) == 0;
            listReady = true;
            attachListAdapter();
            ((ContactsListPagerFragment) getParentFragment()).refreshActionSearch();
        }
    }

    private void applyGridAdapter(boolean adapterUpdated) {
        if (adapterUpdated) {
            updateEmptyState();
            listAdapter = new GridContactsListAdapter(this);
            // The grid adapter is attached only when it reports completion.
            listAdapter.setCallback(new CompleteListener() {
                @Override
                public void onComplete() {
                    attachGridAdapter();
                }
            });
        } else {
            attachGridAdapter();
        }
    }

    /**
     * Does nothing if the view is gone. The adapter is set before updateEmptyState, so the state
     * is computed against the attached adapter.
     */
    final void attachListAdapter() {
        if (getView() != null) {
            ListView listView = (ListView) getView().findViewById(R.id.lv_contacts_list);
            listView.setFastScrollEnabled(true);
            listView.setScrollbarFadingEnabled(false);
            listView.setOnItemClickListener(this);
            listView.setAdapter(listAdapter);
            updateEmptyState();
            refreshPollingProgress();
        }
    }

    /**
     * Unlike attachListAdapter, this does not register the fragment as the item click listener.
     */
    final void attachGridAdapter() {
        if (getView() != null) {
            ListView listView = (ListView) getView().findViewById(R.id.lv_contacts_list);
            listView.setFastScrollEnabled(true);
            listView.setScrollbarFadingEnabled(false);
            listView.setAdapter(listAdapter);
            updateEmptyState();
            refreshPollingProgress();
        }
    }

    /** Updates the empty state of the current list. */
    @SuppressWarnings("SpellCheckingInspection")
    public void updateEmptyState() {
        if (getView() != null) {
            EmptyState state = computeEmptyState();
            // Views are only changed when the state differs. A null emptyState (at start or after
            // onPause) forces the views to be applied.
            if (emptyState != state) {
                emptyState = state;

                View noContactsContainer = getView().findViewById(R.id.no_contacts_container);
                View inviteButton = noContactsContainer.findViewById(R.id.bt_invite);
                TextView message = (TextView) noContactsContainer.findViewById(R.id.tv_no_contacts_message);

                switch (state) {
                    case LOADING_CONTACTS:
                        getContentView().setVisibility(View.GONE);
                        inviteButton.setVisibility(View.GONE);
                        message.setText(R.string.loading_contacts);
                        noContactsContainer.setVisibility(View.VISIBLE);
                        break;

                    case NO_SEARCH_RESULTS:
                        getContentView().setVisibility(View.GONE);
                        inviteButton.setVisibility(View.GONE);
                        message.setText(R.string.no_results_found);
                        noContactsContainer.setVisibility(View.VISIBLE);
                        break;

                    case NO_CONTACTS:
                        // The empty message depends on the page. Favorites and the basic home
                        // screen share one message.
                        switch (listFilter) {
                            case ANDROID_FAVORITES:
                            case ANDROID_BASIC_HOME_SCREEN:
                                inviteButton.setVisibility(View.GONE);
                                message.setText(R.string.contacts_you_have_no_favorite_contacts);
                                break;
                            case ANDROID_JOYN:
                                message.setText(R.string.contacts_you_have_no_joyn_contacts);
                                // The invite button is shown only in ADDRESS_BOOK mode and only
                                // when an invite option is configured.
                                if (getListData().getSource() == PickerMode.ADDRESS_BOOK && hasInviteOption()) {
                                    inviteButton.setVisibility(View.VISIBLE);
                                    inviteButton.setOnClickListener(new InviteButtonClickListener(this));
                                    if (DeviceUtils.isTabletDevice()) {
                                        View addContactsMessage = getView().findViewById(R.id.tv_add_contacts_contacts_message);
                                        if (((ContactsListPagerFragment) getParentFragment()).hasAddContactAction()) {
                                            addContactsMessage.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                break;
                            default:
                                inviteButton.setVisibility(View.GONE);
                                message.setText(R.string.contacts_you_have_no_contacts);
                                if (DeviceUtils.isTabletDevice()) {
                                    View addContactsMessage = getView().findViewById(R.id.tv_add_contacts_contacts_message);
                                    if (((ContactsListPagerFragment) getParentFragment()).hasAddContactAction()) {
                                        addContactsMessage.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                        }

                        getContentView().setVisibility(View.GONE);
                        noContactsContainer.setVisibility(View.VISIBLE);
                        break;
                    // NO_MESSAGE and any other state show the content view. The app guide is
                    // resumed only in ADDRESS_BOOK mode.
                    default:
                        getContentView().setVisibility(View.VISIBLE);
                        noContactsContainer.setVisibility(View.GONE);
                        if (getListData().getSource() == PickerMode.ADDRESS_BOOK) {
                            ((ContactsListPagerFragment) getParentFragment()).resumeAppGuide();
                        }
                        break;

                }
            }
        }
    }

    /**
     * @return The content view.
     */
    private View getContentView() {
        // The basic home screen page shows grid_container in place of the list view.
        return listFilter == ContactsListPage.ANDROID_BASIC_HOME_SCREEN ? getView().findViewById(R.id.grid_container) : getView().findViewById(R.id.lv_contacts_list);
    }

    /**
     * Computes the correct empty state, based on the current content of the list.
     *
     * @return The correct empty state, based on the current content of the list.
     */
    private EmptyState computeEmptyState() {
        if (listAdapter == null || !listAdapter.isLoading()) {
            return EmptyState.LOADING_CONTACTS;
        } else if (!listAdapter.isEmpty()) {
            return EmptyState.NO_MESSAGE;
        } else if (listAdapter.hasFilterText()) {
            return EmptyState.NO_SEARCH_RESULTS;
        } else {
            switch (listFilter) {
                case ANDROID_JOYN:
                    // pendingPollCount starts at -1, so an empty joyn list shows NO_CONTACTS until
                    // a positive count is set. For example, a count of 3 shows loading, and 0
                    // shows NO_CONTACTS.
                    return pendingPollCount > 0 ? EmptyState.LOADING_CONTACTS : EmptyState.NO_CONTACTS;
                default:
                    return EmptyState.NO_CONTACTS;
            }
        }
    }

    @Override
    public int getSelectedCount() {
        // Reports 0 before any adapter exists.
        return listAdapter == null ? 0 : listAdapter.getSelectedCount();
    }

    /** Shows the invite dialog, with all the contact invite possibilities. */
    @SuppressWarnings("SpellCheckingInspection")
    final void showInviteDialog() {
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Invite friends")
                .setSubtitle(getString(R.string.social_invite_friends));

        // The dialog is only enqueued in ADDRESS_BOOK mode; in other modes nothing is shown. Items
        // appear in the order SMS, email, Facebook, Twitter, each only if its name is in
        // invite_contact_option.
        if(getListData().getSource() == PickerMode.ADDRESS_BOOK) {
            if (isInviteOptionEnabled("SMS"))
                builder.addItem(getString(R.string.contacts_invite_sms), "", -1, new SmsInviteOptionAction(this), false);
            if (isInviteOptionEnabled("EMAIL"))
                builder.addItem(getString(R.string.contacts_invite_email), "", -1, new EmailInviteOptionAction(this), false);
            if (isInviteOptionEnabled("FACEBOOK"))
                builder.addItem(getString(R.string.contacts_invite_facebook), "", -1, new FacebookInviteOptionAction(this), false);
            if (isInviteOptionEnabled("TWITTER"))
                builder.addItem(getString(R.string.contacts_invite_twitter), "", -1, new TwitterInviteOptionAction(this), false);
            builder.setSecondaryAction(new ReloadCallback(this));
            DialogManager.enqueue(builder.build());
        }
    }

    /**
     * Launches the contact picker to choose the e-mails to invite.
     */
    final void pickEmails() {
        ContactListData.Builder contactListBuilder = new ContactListData.Builder(PickerMode.PICK_MULTI_EMAIL);
        Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(getActivity(), contactListBuilder.build(), ContactsListPage.ANDROID_NON_RCS);
        // Request code 46 is shared with pickPhoneNumbers. onActivityResult tells the two apart by
        // the PHONE_NUMBERS or EMAILS extra.
        startActivityForResult(intent, 46);
    }

    /** Shows a warning dialog when inviting via SMS, if the warning is enabled in the configuration. */
    final void showSmsInviteWarning() {
        // With the warning off, the phone number picker opens at once. Continue in the dialog
        // dismisses it and opens the same picker.
        if (isSmsWarningEnabled()) {
            DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("SMS Cost May Apply Warning")
                    .setSubtitle(getString(R.string.contacts_invite_sms))
                    .setPositiveButton(getString(R.string.contacts_invite_sms_warning))
                    .addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, createCancelListener())
                    .addButton(getString(R.string.dialog_continue), DialogButton.ButtonType.BUTTON_POSITIVE, createContinueListener());
            DialogManager.enqueue(builder.build());
        } else {
            pickPhoneNumbers();
        }
    }

    /**
     * Launches the contact picker to choose the phone numbers to invite by SMS.
     */
    final void pickPhoneNumbers() {
        // The picker is limited to numbers with the SMS capability.
        ContactListData.Builder contactListBuilder = new ContactListData.Builder(PickerMode.PICK_MULTI_PHONE_NUMBER).setCapability(ServiceFeature.SMS);
        Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(getActivity(), contactListBuilder.build(), ContactsListPage.ANDROID_NON_RCS);
        startActivityForResult(intent, 46);
    }

    /**
     * Indicates if SMS inline warning is enabled.
     *
     * @return True if SMS warning is enabled, false otherwise.
     */
    private static boolean isSmsWarningEnabled() {
        return AppModuleManager.getInstance().getBooleanArgument("Contacts", "invite_contact_sms_warning");
    }

    /**
     * Creates the cancel dialog button listener.
     *
     * @return The dialog button listener to use.
     */
    private DialogAction createCancelListener() {
        return new DismissDialogCallback(this);
    }

    /**
     * Creates the continue dialog button listener.
     *
     * @return The dialog button listener to use.
     */
    private DialogAction createContinueListener() {
        return new SmsWarningContinueListener(this);
    }

    /**
     * Indicates if the specified invite option is enabled.
     *
     * @param option Invite option name.
     * @return True if option enabled, false otherwise.
     */
    private boolean isInviteOptionEnabled(String option) {
        return AppModuleManager.getInstance().argumentContains("Contacts", "invite_contact_option", option);
    }

    /**
     * Indicates if there's any invite option available.
     *
     * @return True if there's at least one invite option available.
     */
    private boolean hasInviteOption() {
        // True for any non-empty value, whichever option names it contains.
        return !TextUtils.isEmpty(AppModuleManager.getInstance().getArgument("Contacts", "invite_contact_option"));
    }

    @Override
    public void setFilter(String text) {
        // The filter change is dropped without an adapter, a view, or a live activity.
        if (listAdapter != null && getView() != null && getActivity() != null && !getActivity().isFinishing()) {
            // TextUtils.equals treats two nulls as equal, so clearing an already empty filter does
            // nothing.
            if (!TextUtils.equals(text, listAdapter.getFilterText())) {
                listAdapter.setFilter(text);
                listAdapter.setCallback(new SearchRefreshListener(this));
            }
        }
    }

    @Override
    public void setSelectedIds(Set<Long> selectedIds) {
        if (listAdapter != null) {
            listAdapter.setSelectedIds(selectedIds);
        }
    }

    @Override
    public void refresh() {
        // Without an adapter this does nothing. Otherwise the list is notified once the adapter
        // completes.
        if (listAdapter != null) {
            listAdapter.setCallback(new ListDataChangedListener(this));
        }
    }

    @Override
    public void clearSelection() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
            ((ContactsListPagerFragment) getParentFragment()).refreshActionSearch();
        }
    }

    @Override
    public void applyCapabilityChanges(Set<URI> uris) {
        if (listAdapter != null) {
            listAdapter.applyCapabilityChanges(uris);
        }
    }

    @Override
    public void refreshCapabilities() {
        if (listAdapter != null) {
            listAdapter.setCallback(new ContactsDataChangedListener(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter count are ignored.
        if (listAdapter.getCount() > position) {
            ContactListItem item = (ContactListItem) listAdapter.getItem(position);
            openContactEntity(item);
        }
    }

    /**
     * Called when we need to open an activity for the specified contact list item.
     *
     * @param item The item that needs to open an activity.
     */
    public void handleEntityClick(ContactListItem item) {
        openContactEntity(item);
    }

    /**
     * Handles the click for the specified contact list item, typically the flow should go to
     * a new activity, like contact details, or chat, etc.
     * This method will call the main presenter click method for the specified item, to know what is the appropriate flow.
     *
     * @param item The item that needs to open an activity.
     */
    private void openContactEntity(ContactListItem item) {
        // Only these five contact item types open anything; other items are only logged. The cast
        // below relies on these types being ContactListContact instances.
        if (item != null && (item.getType() == ContactListItem.ItemType.CONTACT || item.getType() == ContactListItem.ItemType.CONTACT_SINGLE_NUMBER || item.getType() == ContactListItem.ItemType.MY_PROFILE || item.getType() == ContactListItem.ItemType.BLACKLIST_CONTACT || item.getType() == ContactListItem.ItemType.CONTACT_SINGLE_EMAIL)) {
            ContactListContact entity = (ContactListContact) item;
            listPresenter.onListItemSelected(entity);
            hideParentSearchKeyboard();
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "onItemClick: invalid contact index or invalid contact type");
        }
    }

    /**
     * Hides the keyboard in the main search bar before the activity changes.
     */
    private void hideParentSearchKeyboard() {
        if (getParentFragment() != null && getParentFragment() instanceof ContactsListPagerFragment) {
            ((ContactsListPagerFragment) getParentFragment()).hideSearchKeyboard();
        }
    }

    public boolean isPhoneSelected(PhoneNumber number) {
        return ((ContactsListPagerFragment) getParentFragment()).isSelected(number);
    }

    public boolean isEmailSelected(Email email) {
        return ((ContactsListPagerFragment) getParentFragment()).isSelected(email);
    }

    public boolean isContactSelected(Contact contact) {
        return ((ContactsListPagerFragment) getParentFragment()).isSelected(contact);
    }

    @Override
    public void onContactDeleted() {
        // nothing to do in here
    }

    @Override
    public void setContactPhotos(long nativeId) {
        // nothing to do in here
    }

    @Override
    public void refreshContact(Contact contact) {
        refresh();
    }

    @Override
    public void toggleSelected(PhoneNumber number) {
        ((ContactsListPagerFragment) getParentFragment()).toggleSelected(number);
    }

    @Override
    public void toggleSelected(Email email) {
        ((ContactsListPagerFragment) getParentFragment()).toggleSelected(email);
    }

    @Override
    public void toggleSelected(Contact contact) {
        ((ContactsListPagerFragment) getParentFragment()).toggleSelected(contact);
    }

    /**
     * Refreshes the contacts progress, if FCD polling is enabled.
     *
     * @param total    Total polling count.
     * @param progress Current polling progress value.
     */
    public void refreshIfFcdPolling(long total, long progress) {
        if (getPollingMode() == DisplayMode.FCD) {
            postPollingUpdate(total, progress);
        }
    }

    /**
     * Refreshes the contacts progress, if Capabilities polling is enabled.
     *
     * @param total    Total polling count.
     * @param progress Current polling progress value.
     */
    public void refreshIfCapabilitiesPolling(long total, long progress) {
        if (getPollingMode() == DisplayMode.CAPABILITIES) {
            postPollingUpdate(total, progress);
        }
    }

    /**
     * Updates polling progress on UI thread.
     *
     * @param total    Total polling count.
     * @param progress Current polling progress value.
     */
    private void postPollingUpdate(final long total, final long progress) {
        // Updates are dropped while the view is gone, the parent is not the pager, the list is not
        // ready, or a search is active.
        if (getView() == null ||
                getParentFragment() == null ||
                !(getParentFragment() instanceof ContactsListPagerFragment) ||
                !listReady ||
                ((ContactsListPagerFragment) getParentFragment()).isSearchActive()) {
            return;
        }

        final DisplayMode mode = getPollingMode();
        // Posted to the UI thread because it changes views. Nothing is posted when no polls are
        // pending and progress is 0.
        if (mode != DisplayMode.DISABLED && (pendingPollCount > 0 || progress != 0) && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new PollingProgressTask(this, mode, total, progress));
        }
    }

    /**
     * Displays the progress for current Capabilities or FCD polling process.
     *
     * @param mode     Selects the singular or plural form of the message.
     * @param total    Total polling count.
     * @param progress Current polling progress value.
     */
    final void showPollingProgress(int mode, final long total, final long progress) {
        if (getView() == null || getView().findViewById(R.id.tv_polling_progress_text) == null) {
            return;
        }

        TextView view = (TextView) getView().findViewById(R.id.tv_polling_progress_text);
        // The text shows the remaining count, total - progress. For example, total 10 with
        // progress 9 leaves 1 and uses the _ss string. Total 10 with progress 3 leaves 7 and uses
        // _sp. Any other mode, or a remainder of 0 or less, uses _pp.
        if (mode == 1 && (total - progress) == 1) {
            view.setText(getString(R.string.contacts_looking_for_joyn_contacts_progress_ss, total - progress));
        } else if (mode == 1 && (total - progress) > 1) {
            view.setText(getString(R.string.contacts_looking_for_joyn_contacts_progress_sp, total - progress));
        } else {
            view.setText(getString(R.string.contacts_looking_for_joyn_contacts_progress_pp, total - progress));
        }
    }

    /** Loads the correct polling progress according to the current display mode. */
    private void refreshPollingProgress() {
        DisplayMode mode = getPollingMode();
        ReportManagerAPI.debug(TAG, "polling progress mode: " + mode);
        switch (mode) {
            case CAPABILITIES:
                ((ContactsListPagerFragment) getParentFragment()).loadPollingProgress();
                break;
            case FCD:
                ((ContactsListPagerFragment) getParentFragment()).loadFCDPollingProgress();
                break;
            // DISABLED, which covers every page except joyn, only logs.
            default:
                ReportManagerAPI.debug(TAG, "invalid polling mode");
                break;
        }
    }

    /**
     * Returns the display mode of the polling progress, depending on the configurations.
     *
     * @return Returns the display mode of the polling progress, depending on the configurations.
     */
    private ContactListConstants.DisplayMode getPollingMode() {
        // Polling progress is only shown on the joyn page, and only when capability polling is
        // enabled.
        if (listFilter != ContactListConstants.ContactsListPage.ANDROID_JOYN) {
            return ContactListConstants.DisplayMode.DISABLED;
        }

        boolean capabilityPolingEnabled = ConfigurationCache.INSTANCE.isCapabilityPollingEnabled();
        if (!capabilityPolingEnabled) {
            return ContactListConstants.DisplayMode.DISABLED;
        }

        String configuredMode = AppModuleManager.getInstance().getArgument("Contacts", "polling_progress_mode");
        // A missing or unknown polling_progress_mode name falls back to DISABLED.
        return AppUtils.getEnumByName(ContactListConstants.DisplayMode.class, configuredMode, ContactListConstants.DisplayMode.DISABLED);
    }

    @Override
    public ContactListConstants.ContactsListPage getDisplayMode() {
        return listFilter;
    }

    public ContactListData getListData() {
        return ((ContactsListPagerFragment) getParentFragment()).getListData();
    }

    public AbsListView getListView() {
        return getView() == null ? null : (AbsListView) getView().findViewById(R.id.lv_contacts_list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReportManagerAPI.debug(TAG, "on activity result, request code: " + requestCode + " result code: " + resultCode);

        // Results that are not OK are ignored for every request code, so super is not called for
        // them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 35:
                ReportManagerAPI.debug(TAG, "current list filter: " + listFilter);
                // Picked contacts are added to favorites only on the basic home screen page.
                if (listFilter == ContactsListPage.ANDROID_BASIC_HOME_SCREEN && data.hasExtra("com.singtel.wavee.release.intent.extra.CONTACTS")) {
                    List<Contact> contacts = data.getParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.CONTACTS");
                    List<Long> contactIds = new ArrayList<>();
                    for (Contact contact : contacts) {
                        contactIds.add(contact.getContactId());
                    }
                    ContactManager.getInstance().addToFavorites(contactIds);
                }
                break;
            case 46:
                handleInviteResult(data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Handles the invite action data. Sends out the invite, according to the method chosen by the user.
     *
     * @param data The invite data to handle.
     */
    private void handleInviteResult(Intent data) {
        // If both extras are present, the phone numbers take precedence and the emails are
        // ignored.
        if (data.hasExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS")) {
            HashSet<URI> contacts = (HashSet<URI>) data.getExtras().get("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");

            // send the sms
            String template = getString(R.string.social_invite_contact_sms);

            SocialInviteUtils.shareWithContacts(getActivity(), contacts, template);

        } else if (data.hasExtra("com.singtel.wavee.release.intent.extra.EMAILS")) {

            ArrayList<Email> emails = data.getParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EMAILS");
            // The array holds one address per picked email, in list order.
            String[] emailsArray = new String[emails.size()];
            int i = 0;
            for (Email email : emails)
                emailsArray[i++] = email.getValue();

            Intent emailIntent = IntentCreator.MessageIntents.createEmailIntent(getActivity().getApplicationContext(),
                    false,
                    getResources().getString(R.string.social_invite_contact_email_subject),
                    getResources().getString(R.string.social_invite_contact_email),
                    null,
                    emailsArray);
            // A toast is shown when no app can handle the email intent.
            if (AppUtils.hasActivityFor(getActivity(), emailIntent)) {
                startActivity(emailIntent);
            } else {
                Toast.makeText(getActivity(), getString(R.string.contacts_action_cannot_be_started), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
