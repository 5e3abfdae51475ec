/*
 * Shows a swipeable contacts list that serves as the address book and also as a single or multiple
 * picker for phone numbers, emails and contacts, set up from a ContactListData parcel and a page
 * filter set taken from the fragment arguments. One child page is built per ContactPages.Page, and
 * each page is reached through ContactListController to pass on contact reloads, capability
 * updates and selected ids. The selection lives in three concurrent sets that the toggler and
 * refresher helpers share; they are saved across recreation and drive the navigation subtitle and
 * the Done action. onActivityCreated builds the pages, the pager and the operation buffer, which
 * onResume and later callbacks then use, while onPause detaches the buffer and stops the contact
 * and capability controllers. Phones use action bars and tabs, and tablets use a filter label, an
 * inline search box and a subheader.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BackHandler;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.appguide.AppGuideController;
import com.calmetra.wmc.appguide.AppGuideProvider;
import com.calmetra.wmc.appguide.AppGuides;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesController;
import com.calmetra.wmc.capabilities.CapabilitiesListener;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ui.ChatListFragment;
import com.calmetra.wmc.chats.ui.TopicInputFormFragment;
import com.calmetra.wmc.components.CustomViewPager;
import com.calmetra.wmc.components.DebouncedTextWatcher;
import com.calmetra.wmc.components.PagerTitleTabs;
import com.calmetra.wmc.components.TabFragmentAdapter;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.components.draganddropgrid.DragDropRecycler;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactsApi;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.contacts.profile.ui.ContactProfileFragment;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import obfuscated.AppModuleManager;
import obfuscated.ContactListView;
import obfuscated.DialogAction;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

/**
 * Acts as the list view for its ContactsController, as the listener for its
 * CapabilitiesController, and as the page change listener of its own pager; it also supplies app
 * guide anchors and back key handling to the hosting activity.
 */
@KeepProguard
public class ContactsListPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AppGuideProvider, CapabilitiesListener, BackHandler, ContactListView {
    /**
     * Keys under which onSaveInstanceState writes each selection set as a Parcelable array. A key
     * is written only when its set is non-empty, so handleSavedInstanceBundle checks containsKey
     * before reading it.
     */
    private static final String SAVE_BUNDLE_SELECTED_NUMBERS = "selected_numbers";
    private static final String SAVE_BUNDLE_SELECTED_EMAILS = "selected_emails";
    private static final String SAVE_BUNDLE_SELECTED_CONTACTS = "selected_contacts";

    /**
     * Minimum count that makes the Done action and the tablet subheader visible in the multiple
     * pickers. For numbers, the blocked numbers are subtracted first: 3 selected with 2 blocked
     * gives 1, which meets the minimum.
     */
    private static final int MULTIPLE_PICKER_MIN_ITEMS = 1;
    /**
     * Whether the user was already warned that the files can not be shared with all the selected numbers
     */
    private boolean mIsUserInformedMultiShare = false;
    /**
     * Created in setUIComponents and null before that; applyInfoChanges, applyCapabilityChanges
     * and the polling callbacks check it before touching pages.
     */
    ContactsPagerAdapter mAdapter;
    /**
     * Built in onActivityCreated from mData and the arguments. Its size sets the adapter count,
     * the offscreen limit, and whether the tabs or the tablet filter label are shown.
     */
    List<ContactPages.Page> mPages;
    ContactListData mData;
    /**
     * Backed by ConcurrentHashMap, so its iterator is weakly consistent and does not throw
     * ConcurrentModificationException when the set changes during iteration. It also holds the
     * blocked numbers added in onActivityCreated; getNumbersSelected and the counts subtract them
     * again.
     */
    Set<PhoneNumber> mNumbersSelected = Collections.newSetFromMap(new ConcurrentHashMap<PhoneNumber, Boolean>());
    /**
     * Replaced as a whole by refreshSelectedEmails rather than edited in place, so hold no
     * long-lived reference to the old set.
     */
    Set<Email> mEmailsSelected = Collections.newSetFromMap(new ConcurrentHashMap<Email, Boolean>());
    /**
     * Replaced as a whole by refreshSelectedContacts with a set that the SelectedContactsLoader
     * instances also receive.
     */
    Set<Contact> mContactsSelected = Collections.newSetFromMap(new ConcurrentHashMap<Contact, Boolean>());
    /**
     * Assigned only when the arguments bundle is non-empty. The selection refresh methods read it
     * for ANDROID_NON_RCS.
     */
    private HashSet<ContactListConstants.ContactsListPage> mFilters;
    /**
     * Holds contact id and capability operations that arrive before the pages can take them. It is
     * attached to this fragment in onResume and detached in onPause.
     */
    private ContactsListOperationBuffer mOperationBuffer;
    private ContactsController mContactsController;
    private CapabilitiesController mCapabilitiesController;
    private AppGuideController mAppGuideController;
    /**
     * Found in setUIComponents; most page lookups (getCurrentPage, getFragment, setVpItem) go
     * through its current item.
     */
    CustomViewPager mVpContactsList;

    /**
     * The controllers are built here with this fragment as their callback, so they exist before
     * any lifecycle method. They are only registered and started in onResume, and unregistered and
     * stopped in onPause.
     */
    public ContactsListPagerFragment() {
        TAG = "ContactsListPagerFragment";
        mContactsController = new ContactsController(this);
        mCapabilitiesController = new CapabilitiesController(this);
    }

    /**
     * The intent goes through BaseFragment's setArguments(Intent). onActivityCreated later reads
     * the list data and the page filter from the resulting arguments.
     */
    public static ContactsListPagerFragment newInstance(Intent intent) {
        ContactsListPagerFragment fragment = new ContactsListPagerFragment();
        fragment.setArguments(intent);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onCreateView...");

        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        return inflater.inflate(R.layout.contacts_list_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onActivityCreated...");

        // Clears any fixed orientation request left on the host activity, so the system picks the
        // orientation again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        final Bundle args = getArguments();

        // With no arguments, a default ContactListData from the builder is used and mFilters stays
        // unassigned.
        if (args == null || args.isEmpty()) {
            mData = new ContactListData.Builder().build();
        } else {
            mData = args.getParcelable("com.singtel.wavee.release.intent.extra.CONTACT_LIST_DATA");
            mFilters = (HashSet<ContactListConstants.ContactsListPage>) args.getSerializable("com.singtel.wavee.release.intent.extra.CONTACT_PICKER_PAGES");
        }

        // Blocked numbers join the selected set so they appear selected. toggleSelected refuses to
        // change them, and getNumbersSelected and the Done and subheader counts exclude them.
        mNumbersSelected.addAll(mData.getSelectedPhoneNumbers());
        mNumbersSelected.addAll(mData.getBlockedPhoneNumbers());
        mContactsSelected.addAll(mData.getSelectedContacts());

        // Pages depend on both the list data and the raw arguments, and must exist before the
        // adapter is created in setUIComponents.
        mPages = ContactPages.getPages(mData, args);

        // The operation buffer, the guide controller and every view are only set up while attached
        // to an activity.
        if (getActivity() != null) {
            mOperationBuffer = new ContactsListOperationBuffer();
            mAppGuideController = new AppGuideController(this, getView());

            setUIComponents();
        }

        // Runs after the argument selections are loaded, so restored items are merged into them;
        // duplicates collapse because the targets are sets.
        handleSavedInstanceBundle(savedInstanceState);
    }

    /**
     * Restores the selected items stored in the saved instance state, if any.
     *
     * @param bundle a Bundle with the previous state of this view, or null
     */
    private void handleSavedInstanceBundle(Bundle bundle) {
        if (bundle != null) {
            ReportManagerAPI.debug(TAG, "handleSavedInstanceBundle()");

            boolean hasData = false;
            final ContactListConstants.PickerMode mode = mData.getSource();
            // Only the three multiple-picker modes restore a selection; single-pick, address book
            // and blocked-contact modes ignore the bundle.
            if (mode == ContactListConstants.PickerMode.PICK_MULTI_EMAIL ||
                    mode == ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER ||
                    mode == ContactListConstants.PickerMode.PICK_MULTI_CONTACT) {

                if (bundle.containsKey(SAVE_BUNDLE_SELECTED_NUMBERS)) {
                    Parcelable[] selectedNumbers = bundle.getParcelableArray(SAVE_BUNDLE_SELECTED_NUMBERS);
                    AppUtils.addAllFrom(mNumbersSelected, selectedNumbers);
                    hasData = true;
                }

                if (bundle.containsKey(SAVE_BUNDLE_SELECTED_EMAILS)) {
                    Parcelable[] selectedEmails = bundle.getParcelableArray(SAVE_BUNDLE_SELECTED_EMAILS);
                    AppUtils.addAllFrom(mEmailsSelected, selectedEmails);
                    hasData = true;
                }

                if (bundle.containsKey(SAVE_BUNDLE_SELECTED_CONTACTS)) {
                    Parcelable[] selectedContacts = bundle.getParcelableArray(SAVE_BUNDLE_SELECTED_CONTACTS);
                    AppUtils.addAllFrom(mContactsSelected, selectedContacts);
                    hasData = true;
                }

                // The UI refresh runs only when at least one saved array was found, so a bundle
                // without selection keys changes nothing on screen.
                if (hasData) {
                    // Refresh UI with restored contacts
                    refreshSelectedItems();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reattaches the buffer first, so operations scheduled while paused can reach the pages
        // again.
        mOperationBuffer.setFragment(this);

        // Blocked-contacts mode never registers the controllers and always reloads every page on
        // resume.
        if (mData.getSource() == ContactListConstants.PickerMode.MANAGE_BLOCKED_CONTACTS) {
            onContactsChanged();
        } else {
            // Both calls report whether updates arrived while stopped. A contact change triggers
            // the full reload, and the capability refresh runs only when no contact change was
            // reported.
            boolean contactsChanged = mContactsController.register();
            boolean polling = mCapabilitiesController.start();
            if (contactsChanged) {
                // Changes occurred since the last unsubscribe
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Changes occured since last unsubscribe. Contacts list will be refreshed");
                onContactsChanged();
            } else if (polling) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Capability updates occured since last unsubscribe. Contacts list will be refreshed");
                refreshCapabilities();
            }
        }

        // Runs on every resume so the guide pauses or resumes according to the page now shown.
        resumeAppGuide();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Blocked numbers are saved along with the chosen ones because they live in the same set.
        // Each toArray needs Parcelable elements for the Parcelable[] target.
        if (mNumbersSelected.size() > 0) {
            outState.putParcelableArray(SAVE_BUNDLE_SELECTED_NUMBERS, mNumbersSelected.toArray(new Parcelable[mNumbersSelected.size()]));
        }
        if (mEmailsSelected.size() > 0) {
            outState.putParcelableArray(SAVE_BUNDLE_SELECTED_EMAILS, mEmailsSelected.toArray(new Parcelable[mEmailsSelected.size()]));
        }
        if (mContactsSelected.size() > 0) {
            outState.putParcelableArray(SAVE_BUNDLE_SELECTED_CONTACTS, mContactsSelected.toArray(new Parcelable[mContactsSelected.size()]));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     *
     * @see Fragment#onPause()
     */
    @Override
    public void onPause() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onPause...");

        // Detaches the buffer before stopping the controllers, matching the reverse of onResume.
        mOperationBuffer.detach();
        mAppGuideController.pause();
        mContactsController.unregister();
        mCapabilitiesController.stop();

        // Saves the pager index only when the configured starting page resolves to LAST_SEEN_PAGE,
        // with LAST_SEEN_PAGE also passed as the fallback value. getLastContactsPageSeen reads the
        // index back on the next creation.
        if (AppUtils.getEnumByName(ContactListConstants.HomePage.class, AppModuleManager.getInstance().getArgument(
                "Contacts", "contact_starting_page"),
                ContactListConstants.HomePage.LAST_SEEN_PAGE) == ContactListConstants.HomePage.LAST_SEEN_PAGE) {
            ViewPager vpContactListPager = (ViewPager) getView().findViewById(R.id.vp_contacts_list_pager);
            AppPreferences.setContactsLastPageSeen(vpContactListPager.getCurrentItem());
        }

        hideSearchKeyboard();

        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getView() != null) {
            // Waits for the next global layout before resuming the guide, since anchor views move
            // after a configuration change. A new listener is added on each change.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ResumeGuideLayoutListener(this));
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the guide controller before the view hierarchy it was built on goes away.
        mAppGuideController.destroy();

        super.onDestroyView();
    }

    @Override
    public void handleExternalActions(String action, Bundle extras) {
        super.handleExternalActions(action, extras);

        // Opens a profile dialog for the contact id in the extras. A missing id is passed on as
        // -1.
        if ("com.singtel.wavee.release.intent.action.SHOW_CONTACT_PROFILE".equals(action)) {
            final long contactID = extras.getLong("com.singtel.wavee.release.intent.extra.CONTACT_ID", -1L);
            showProfileDialog(contactID);
        }
    }

    /**
     * Can be implemented by fragments: return true if fragment can handle back button pressed
     * false otherwise
     */
    @Override
    public boolean canGoBack() {
        // Always false, so the host activity handles back itself; search clearing goes through
        // handleKeyUp instead.
        return false;
    }


    /*
    UI ELEMENTS
     */

    private void setUIComponents() {
        // Reuses an existing adapter, so a second call keeps the same child fragment manager
        // binding.
        if (mAdapter == null) {
            mAdapter = new ContactsPagerAdapter(getChildFragmentManager());
        }
        mVpContactsList = (CustomViewPager) getView().findViewById(R.id.vp_contacts_list_pager);
        // Keeps every page's fragment alive rather than only the neighbours of the current one, so
        // loops over adapter positions in getFragment can reach each page.
        mVpContactsList.setOffscreenPageLimit(mAdapter.getCount());
        mVpContactsList.setAdapter(mAdapter);
        // Swiping is turned off on tablets, where pages change through the filter label menu
        // instead.
        mVpContactsList.setAllowSwipe(!DeviceUtils.isTabletDevice());
        mVpContactsList.addOnPageChangeListener(this);

        if (!DeviceUtils.isTabletDevice()) {
            PagerTitleTabs tabs = (PagerTitleTabs) getView().findViewById(R.id.ptt_contacts_list_pager);
            // With one page or none the tabs are hidden. Otherwise one tab is added per page, each
            // told the total page count.
            if (mPages.size() <= 1) {
                tabs.setVisibility(View.GONE);
            } else {
                tabs.setViewPager(mVpContactsList);
                for (ContactPages.Page page : mPages) {
                    tabs.addTab(page.label, mPages.size());
                }
            }
        }
        // The topic form is set while the pager is still on its first item, so showSubject checks
        // page 0. The saved or configured page is then selected without animation.
        setTopicInputForm();
        setVpItem(getLastPage());

        if (!DeviceUtils.isTabletDevice()) {
            setPhoneUI();
        } else {
            setTabletUI();
        }
    }

    /**
     * Checks if subject might be shown
     *
     * @return true if it might be shown, false otherwise
     */
    final boolean showSubject() {
        // No subject at the default position or on the group chat page; defaultStart always shows
        // it. Any other value is a threshold: with position 2 and 3 selected numbers, the subject
        // shows only if every number has cached capabilities and isRcseEnabled is true. Blocked
        // numbers count toward the threshold and are checked too.
        if (mData.getItemPosition() == ContactListData.defaultPosition ||
                getCurrentPage().getType() == ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT) {
            return false;
        } else if (mData.getItemPosition() == ContactListData.defaultStart) {
            return true;
        } else if (mNumbersSelected.size() >= mData.getItemPosition()) {
            for (PhoneNumber number : mNumbersSelected) {

                // get the Capabilities of the selected contact
                Capabilities capabilities = CapabilitiesManager.getInstance().getPhoneCapabilities(number, false, null);

                if (capabilities == null || !capabilities.isRcseEnabled()) return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns whether the subject is shown, and brings the container into line. The topic fragment
     * is created only the first time; when the subject is not wanted, the fragment's inputs are
     * hidden before the container collapses. A layout without the container returns false.
     */
    private boolean setTopicInputForm() {
        View inputForm = getInputFormView();
        boolean showSubject = false;

        if (inputForm != null) {
            if (showSubject()) {
                if (getTopicInputFormFragment() == null) {
                    showSubject = true;

                    // add the fragment to the layout
                    setTopicInputFormFragment(
                            getString(R.string.group_chat_subject),
                            mData.getSubtitle(),
                            ConfigurationCache.INSTANCE.getGroupChatSubjectLimit()
                    );

                    inputForm.setVisibility(View.VISIBLE);

                } else if (inputForm.getVisibility() != View.VISIBLE) {
                    showSubject = true;
                    inputForm.setVisibility(View.VISIBLE);

                } else {
                    showSubject = true;
                }
            } else if (inputForm.getVisibility() == View.VISIBLE) {
                TopicInputFormFragment topicInputFormFragment = getTopicInputFormFragment();

                if (topicInputFormFragment != null) {
                    topicInputFormFragment.hideInputs();
                }
                inputForm.setVisibility(View.GONE);
            }
        }

        return showSubject;
    }

    /**
     * Replaces whatever sits in the topic container, then runs pending transactions at once so
     * getTopicInputFormFragment finds the new fragment right after this returns.
     */
    private TopicInputFormFragment setTopicInputFormFragment(String hint, String label, int maxLength) {
        // add the fragment to the layout
        TopicInputFormFragment fragment = TopicInputFormFragment.newInstance(
                new TopicInputFormFragment.TopicInputFormBuilder()
                        .setHasEmoticons(true)
                        .setHasEmoticonsGrid(true)
                        .setHasTopicCounter(true)
                        .setShowTopicInputForm(true)
                        .setTopic(hint)
                        .setTopicLimit(maxLength)
                        .setTopicHint(label)
        );

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_topic_input_form, fragment)
                .commit();

        executePendingTransactions(getChildFragmentManager());

        return fragment;
    }

    final TopicInputFormFragment getTopicInputFormFragment() {
        return (TopicInputFormFragment) getChildFragmentManager().findFragmentById(R.id.fl_topic_input_form);
    }

    final View getInputFormView() {
        return getView().findViewById(R.id.fl_topic_input_form);
    }

    /**
     * Get SearchView custom action bar to be applied filter on ContactsFragments
     *
     * @return searchview View
     */
    final View getSearchView() {
        // Inflated with a null root, so the attach flag has no effect and the caller places the
        // returned view.
        View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.searchview, null, true);

        EditText etSearchText = (EditText) searchView.findViewById(R.id.et_actionbar_search_text);
        ImageView imvSearchClose = (ImageView) searchView.findViewById(R.id.iv_actionbar_search_close);

        // A new debounced watcher is made for each search view and kept as the EditText's tag
        // besides being attached to it.
        DebouncedTextWatcher watcher = getSearchTextWatcher();
        etSearchText.setTag(watcher);
        watcher.attachTo(etSearchText);

        imvSearchClose.setOnClickListener(getSearchCancelOnClickListener());

        return searchView;
    }

    /**
     * Hides the search keyboard
     */
    protected void hideSearchKeyboard() {
        // Tablets hide the keyboard from the inline search box. On phones, a ViewStub that is
        // still present means the search bar was never inflated, so the activity-wide keyboard is
        // hidden; otherwise the inflated bar's custom view is used.
        if (DeviceUtils.isTabletDevice()) {
            EditText etSearch = (EditText) getActivity().findViewById(R.id.et_contacts_list_search);
            AppUtils.hideKeyboard(etSearch);
        } else {
            if ((ViewStub) getActivity().findViewById(R.id.ab_contact_list_search_actionbar_stub) != null) {
                AppUtils.hideKeyboardForActivity(getActivity());
            } else {
                ActionBar actionbar = (ActionBar) getActivity().findViewById(R.id.ab_contact_list_search_actionbar);
                if (actionbar.getCustomView() != null) {
                    AppUtils.hideKeyboard(actionbar.getCustomView());
                }
            }
        }
    }

    /**
     * Blocked-contacts mode always opens on the first page; every other mode uses the configured
     * or remembered page.
     */
    private int getLastPage() {
        if (mData.getSource() == ContactListConstants.PickerMode.MANAGE_BLOCKED_CONTACTS) {
            return 0;
        } else {
            return getLastContactsPageSeen();
        }
    }

    private int getLastContactsPageSeen() {
        // read configuration
        ContactListConstants.HomePage startingPage = AppUtils.getEnumByName(ContactListConstants.HomePage.class, AppModuleManager.getInstance()
                .getArgument("Contacts", "contact_starting_page"), ContactListConstants.HomePage.LAST_SEEN_PAGE);

        // A fixed starting page from the module arguments wins. For LAST_SEEN_PAGE, a stored -1
        // means no page was remembered yet, so the ANDROID_ALL page position is used instead.
        if (startingPage != ContactListConstants.HomePage.LAST_SEEN_PAGE) {
            return getContactsPagePosition(startingPage);
        } else {
            return (AppPreferences.getContactsLastPageSeen() == -1 ?
                    getContactsPagePosition(ContactListConstants.HomePage.ANDROID_ALL)
                    : AppPreferences.getContactsLastPageSeen());
        }
    }

    /**
     * Matches by enum name across the two enum types: HomePage.ANDROID_ALL selects the page whose
     * type is also named ANDROID_ALL. With no match the first page is used.
     */
    private int getContactsPagePosition(ContactListConstants.HomePage page) {
        int i = 0;

        for (; i < mPages.size(); i++) {
            if (mPages.get(i).getType().name().equals(page.name())) {
                return i;
            }
        }
        // position 0 is default
        return 0;
    }

    /**
     * Prevents switching between pager fragments
     *
     * @param state true if pager must be locked, false if not
     */
    final void blockPageChange(boolean state) {
        // Tablets hide the filter label while locked or with fewer than two pages. Phones also
        // turn swiping off, and hide the tabs while locked or when there is exactly one page.
        if (getView() != null) {
            if (DeviceUtils.isTabletDevice()) {
                getView().findViewById(R.id.tv_contact_filter_text).setVisibility(
                        (state || mPages.size() < 2 ? View.GONE : View.VISIBLE));
            } else {
                mVpContactsList.setAllowSwipe(!state);
                getView().findViewById(R.id.ptt_contacts_list_pager).setVisibility(
                        (state || mPages.size() == 1 ? View.GONE : View.VISIBLE));
            }
        }
    }

    private void setPhoneUI() {
        addNavActionbar();
        addContactsActionbar();
        // Hides the tabs again with fewer than two pages, in case a call above made them visible.
        if (mPages.size() < 2) {
            getView().findViewById(R.id.ptt_contacts_list_pager).setVisibility(View.GONE);
        }
    }

    private void setTabletUI() {
        // Tapping the tablet subheader confirms the selection, playing the part of the phone Done
        // action.
        getView().findViewById(R.id.ll_chat_subheader_button_container).setOnClickListener(new ApplySelectionClickListener(this));

        addSpinnerForTablet();
        setTabletActions();

        if (mData.getSource() == ContactListConstants.PickerMode.MANAGE_BLOCKED_CONTACTS) {
            View separator = getView().findViewById(R.id.leftShadow);
            // INVISIBLE rather than GONE, so the shadow's space in the layout is kept.
            if (separator != null) separator.setVisibility(View.INVISIBLE);
        }
    }

    private void setTabletActions() {
        // Clears the box first, so addSearchForTablet sees empty text and hides the box when
        // searching is not offered.
        clearSearchBox();
        addSearchForTablet();
        addAddContactForTablet();
        addAddToFavouritesForTablet();
    }

    private void addSpinnerForTablet() {
        TextView tvFilter = (TextView) getView().findViewById(R.id.tv_contact_filter_text);

        if (mPages.size() < 2) {
            tvFilter.setVisibility(View.GONE);
        } else {
            // The label shows the current page's name, and tapping it opens a menu to pick another
            // page.
            tvFilter.setText(getCurrentPage().label);
            tvFilter.setOnClickListener(new PageFilterMenuClickListener(this, tvFilter));
        }
    }

    final ContactPages.Page getCurrentPage() {
        // Falls back to the first page when the pager index is past the end: index 4 with 3 pages
        // returns page 0.
        int position = mVpContactsList.getCurrentItem() < mPages.size() ? mVpContactsList.getCurrentItem() : 0;

        return mPages.get(position);
    }

    final DialogAction getActiveDialogAction() {
        return new FragmentDismissCallback(this);
    }

    final DialogAction getDialogAction(final ContactListConstants.ContactsListPage page) {
        return new PageSelectCallback(this, page);
    }

    final int getPageIndex(ContactListConstants.ContactsListPage page) {
        // Compares by equals on the page type and returns -1 when the type has no page, so callers
        // must check before calling setVpItem.
        int i = 0;

        for (; i < mPages.size(); i++) {
            if (page.equals(mPages.get(i).type)) {
                return i;
            }
        }
        return -1;
    }

    private void addSearchForTablet() {
        if (getView() != null) {
            EditText searchText = (EditText) getView().findViewById(R.id.et_contacts_list_search);

            // Shows and arms the box when search is offered. Otherwise the box is hidden when
            // empty, and when text remains it is hidden only if there is no current controller or
            // the current page is the favourites list.
            if (hasSearchAction()) {
                searchText.setVisibility(View.VISIBLE);
                getSearchTextWatcher().attachTo(searchText);
                clearSearchFilter();
            } else if (TextUtils.isEmpty(searchText.getText())) {
                searchText.setVisibility(View.GONE);
            } else {
                ContactListController fragment = getCurrentFragment();
                if (fragment == null || fragment instanceof FavoriteContactsListFragment) {
                    searchText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void clearSearchBox() {
        if (getView() != null) {
            EditText searchText = (EditText) getView().findViewById(R.id.et_contacts_list_search);
            if (searchText != null) {
                searchText.setText("");
            }
        }
    }

    private void addAddContactForTablet() {
        // Shown with an export listener only when hasAddContactAction allows it.
        View v = getView().findViewById(R.id.bt_contacts_list_addcontact);

        if (hasAddContactAction()) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new ExportContactsClickListener(this));
        } else {
            v.setVisibility(View.GONE);
        }
    }

    private void addAddToFavouritesForTablet() {
        // Shown only on the basic home screen page of the address book.
        View v = getView().findViewById(R.id.bt_contacts_list_addtofavourites);

        if (hasAddToFavourites()) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new ExtraActionClickListener(this));
        } else {
            v.setVisibility(View.GONE);
        }
    }

    private void addNavActionbar() {
        // Skipped when detached or when the layout has no navigation bar.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);

        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayOptions(35);
        actionBar.setBackAction(getBackAction(getNavActionBarTitle()));

        // Picker specific
        ContactListConstants.PickerMode mode = mData.getSource();
        // Single-pick, address book and blocked modes get only the back action with the title.
        // Multiple pickers add a search action when a subject is shown, then Done, then rebuild
        // the subtitle through the matching refresh method.
        switch (mode) {
            case ADDRESS_BOOK:
            case PICK_PHONE_NUMBER:
            case PICK_CONTACT:
            case PICK_EMAIL:
            case MANAGE_BLOCKED_CONTACTS:
            case PICK_ALL_CHAT:
                break;

            case PICK_MULTI_EMAIL:
            case PICK_MULTI_PHONE_NUMBER:
            case PICK_MULTI_CONTACT:
                ActionBar.ActionListBuilder builder = actionBar.newRightActionsBuilder();

                if (showSubject()) {
                    builder.addAction(getSetSearchFilterAction(true));
                }

                builder.addAction(getApplySelectionAction());
                builder.dispatch();

                if (mode == ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER) {
                    // Passes false so setting up the bar never shows the file-sharing warning
                    // toast.
                    refreshNavigationActionBarForNumbers(false);
                } else if (mode == ContactListConstants.PickerMode.PICK_MULTI_CONTACT) {
                    refreshNavigationActionBarForContacts();
                } else {
                    refreshNavigationActionBarForEmails();
                }
                break;

            default:
                ReportManagerAPI.warn(TAG, "Unsupported mode: " + mode);
                break;
        }
    }

    /**
     * Get the title for the navigation action bar, according to the content that is being displayed
     *
     * @return The title for the navigation action bar
     */
    private String getNavActionBarTitle() {
        String title;

        // An explicit title in the list data wins, then the block list title in blocked mode, then
        // a string taken from the theme attribute.
        if (!TextUtils.isEmpty(mData.getTitle())) {
            title = mData.getTitle();
        } else if (mData.getSource() == ContactListConstants.PickerMode.MANAGE_BLOCKED_CONTACTS) {
            title = getString(R.string.setting_blocklist_title);
        } else {
            int icon = BaseActivity.getThemeAttributeResourceId(R.attr.actionBarContactsText);
            title = getString(icon);
        }
        return title;
    }

    final void setVpItem(int position) {
        // Jumps without smooth scrolling.
        mVpContactsList.setCurrentItem(position, false);
    }

    private ActionItem getBackAction(final String title) {
        // The back item's title doubles as the selection subtitle that the refresh methods pass
        // in.
        return new ActionItem("Back")
                .setTitle(title)
                .setListener(new CloseActionListener(this));
    }

    private void addContactsActionbar() {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_contacts_actionbar);

        if (actionBar == null) {
            return;
        }

        // Refreshes the topic form first, because showSubject below decides whether this bar is
        // hidden.
        setTopicInputForm();
        actionBar.setDisplayOptions(40);

        // The bar is hidden when it has nothing to offer or while a subject is shown.
        if (!hasAddContactAction() && !hasSearchAction() && !hasAddToFavourites()) {
            actionBar.setVisibility(View.GONE);
            return;
        } else {
            if (showSubject()) {
                actionBar.setVisibility(View.GONE);
                return;
            }
        }

        // Add buttons
        ActionBar.ActionListBuilder lb = actionBar.newRightActionsBuilder();
        // lb holds the right-hand builder and rb the left-hand one: add-contact and favourites go
        // on the right and search on the left.
        ActionBar.ActionListBuilder rb = actionBar.newLeftActionsBuilder();

        lb.clear();
        rb.clear();

        if (hasAddContactAction()) {
            lb.addAction(getAddContactAction());
        }

        if (hasAddToFavourites()) {
            lb.addAction(getAddToFavorites());
        }

        if (hasSearchAction()) {
            rb.addAction(getSetSearchFilterAction(false));
        }

        lb.dispatch();
        rb.dispatch();

        // Shown only if at least one action ended up in the bar.
        actionBar.setVisibility(actionBar.getActionsCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public boolean hasAddContactAction() {
        // Needs the module flag, the address book source, and a current page that is not the basic
        // home screen; the favourites action covers that page instead.
        return AppModuleManager.getInstance().getBooleanArgument("Contacts",
                "add_contact_enabled") &&
                mData.getSource() == ContactListConstants.PickerMode.ADDRESS_BOOK &&
                getCurrentPage().type != ContactListConstants.ContactsListPage.ANDROID_BASIC_HOME_SCREEN;
    }

    private boolean hasSearchAction() {
        // Needs the module flag and a current page that is a non-favourites controller whose
        // getSelectedCount() is above zero.
        return AppModuleManager.getInstance().getBooleanArgument("Contacts",
                "search_contacts_enabled") && isActionSearchEnabled();
    }

    private boolean hasAddToFavourites() {
        return mData.getSource() == ContactListConstants.PickerMode.ADDRESS_BOOK &&
                getCurrentPage().type == ContactListConstants.ContactsListPage.ANDROID_BASIC_HOME_SCREEN;
    }

    private ActionItem getAddContactAction() {
        return new ActionItem("Add contact")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarAddUserIcon))
                .setTitleResId(R.string.contacts_list_add_contact)
                .setListener(new ExportContactsActionListener(this));
    }

    private ActionItem getAddToFavorites() {
        return new ActionItem("Add to favorites")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarAddToFavouritesIcon))
                .setTitleResId(R.string.contacts_list_add_to_favourites)
                .setListener(new HomeScreenActionListener(this));
    }

    private ActionItem getSetSearchFilterAction(boolean needsActionListener) {
        // The flag only picks the top or normal icon; both variants use the same search listener.
        return new ActionItem("Search")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(needsActionListener ? R.attr.actionBarSearchIconTop : R.attr.actionBarSearchIcon))
                .setTitleResId(R.string.contacts_list_search)
                .setListener(new SearchActionListener(this));
    }

    private boolean isActionSearchEnabled() {
        ContactListController fragment = getCurrentFragment();

        return fragment != null &&
                !(fragment instanceof FavoriteContactsListFragment) && fragment.getSelectedCount() > 0;
    }

    public void refreshActionSearch() {
        // Tablets only update the inline box. Phones give up when not visible or when the contacts
        // bar is absent.
        if (DeviceUtils.isTabletDevice()) {
            addSearchForTablet();
            return;
        }

        if (getActivity() == null || !isVisible()) {
            return;
        }

        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_contacts_actionbar);

        if (actionBar == null) {
            return;
        }

        // Hidden while a subject is shown or search is open. Otherwise shown unless there is no
        // current controller or the favourites list is mid-drag, and search is then added or
        // hidden.
        if (showSubject() || isSearchActive()) {
            actionBar.setVisibility(View.GONE);
        } else {
            ContactListController controller = getCurrentFragment();
            boolean dragging = false;

            if (controller instanceof FavoriteContactsListFragment) {
                dragging = ((FavoriteContactsListFragment) controller).isDragging();
            }
            // Show when available
            actionBar.setVisibility(controller == null || dragging ? View.GONE : View.VISIBLE);

            ActionBar.ActionListBuilder lb = actionBar.newLeftActionsBuilder();

            if (hasSearchAction()) {
                lb.addAction(getSetSearchFilterAction(false));
            } else {
                lb.hideAction("Search");
            }

            lb.dispatch();
        }
    }

    //-------------
    // Text search listener
    //-------------

    private DebouncedTextWatcher getSearchTextWatcher() {
        // Filter changes fire 500 ms after typing stops. Each call builds a new watcher.
        return new DebouncedTextWatcher(500L, new SearchTextListener(this));
    }

    private View.OnClickListener getSearchCancelOnClickListener() {
        return new ClearSearchClickListener(this);
    }

    final void setSearchFilter(String text) {
        // An empty or null text becomes null, which clears the filter; other text is lower-cased,
        // so "Ann" filters as "ann". Only the current page receives it.
        text = (text == null || text.length() < 1 ? null : text.toLowerCase());

        if (mAdapter != null) {
            ContactListController fragment = getCurrentFragment();

            if (fragment != null) {
                fragment.setFilter(text);
            }
        }
    }

    final void clearSearchFilter() {
        // Also unlocks paging, which search may have locked through blockPageChange.
        setSearchFilter(null);
        blockPageChange(false);

        if (DeviceUtils.isTabletDevice()) {
            ((EditText) getView().findViewById(R.id.et_contacts_list_search)).setText("");
        } else if ((ViewStub) getActivity().findViewById(R.id.ab_contact_list_search_actionbar_stub) == null) {
            ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_contact_list_search_actionbar);
            actionBar.setVisibility(View.GONE);

            View inputForm = getInputFormView();
            // Hides the keyboard only when the topic form is not showing.
            if (inputForm.getVisibility() != View.VISIBLE) {
                AppUtils.hideKeyboard(actionBar.getCustomView());
            }

            if (actionBar.getCustomView() != null) {
                EditText editText = (EditText) actionBar.getCustomView().findViewById(R.id.et_actionbar_search_text);

                if (editText != null) {
                    editText.setText("");
                }
            }
        }

        // Shows the polling progress container again.
        View container = getView().findViewById(R.id.ll_polling_progress_container);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        // show subject, in case multiple numbers were selected
        if (showSubject()) {
            getInputFormView().setVisibility(View.VISIBLE);
        } else if (!DeviceUtils.isTabletDevice()) {
            ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_contacts_actionbar);

            if (actionBar != null && actionBar.getActionsCount() > 0) {
                actionBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isSearchActive() {
        // Tablets treat any text in the inline box as an active search. Phones never count as
        // searching before the bar has been inflated, and afterwards go by its visibility.
        if (DeviceUtils.isTabletDevice()) {
            EditText etContactsListSearch = (EditText) getView().findViewById(R.id.et_contacts_list_search);

            return etContactsListSearch != null &&
                    !TextUtils.isEmpty(etContactsListSearch.getText());

        } else if ((ViewStub) getActivity().findViewById(R.id.ab_contact_list_search_actionbar_stub) != null) {
            return false;
        }

        return getActivity().findViewById(R.id.ab_contact_list_search_actionbar).getVisibility() == View.VISIBLE;
    }

    /*
    CONTACTS SELECTION
     */

    public boolean isSelected(PhoneNumber np) {
        // Blocked numbers also report true, because they are kept in the selected set.
        return mNumbersSelected.contains(np);
    }

    public boolean isSelected(Email email) {
        return mEmailsSelected.contains(email);
    }

    public boolean isSelected(Contact contact) {
        return mContactsSelected.contains(contact);
    }

    final void refreshSelectedItems() {
        // Only the multiple-picker modes have a selection to check; other modes do nothing.
        final ContactListConstants.PickerMode mode = mData.getSource();

        if (mode == ContactListConstants.PickerMode.PICK_MULTI_EMAIL) {
            ReportManagerAPI.debug(TAG, "refreshSelectedItems() -> refreshSelectedEmails");
            refreshSelectedEmails();
        } else if (mode == ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER) {
            ReportManagerAPI.debug(TAG, "refreshSelectedItems() -> refreshSelectedPhoneNumbers");
            refreshSelectedPhoneNumbers();
        } else if (mode == ContactListConstants.PickerMode.PICK_MULTI_CONTACT) {
            ReportManagerAPI.debug(TAG, "refreshSelectedItems() -> refreshSelectedContacts");
            refreshSelectedContacts();
        }
    }

    private void refreshSelectedEmails() {
        // Rebuilds the set by scanning every contact's emails and keeping those still selected. An
        // email whose contact disappeared is dropped, and with the non-RCS filter so is an email
        // whose contact has a capable number. The UI update is posted to the UI thread.
        final boolean onlyNonRCS = mFilters.contains(ContactListConstants.ContactsListPage.ANDROID_NON_RCS);

        final Set<Contact> contacts = ContactManager.getInstance().getAllContacts();
        Set<Email> selectedUpdated = Collections.newSetFromMap(new ConcurrentHashMap<Email, Boolean>());

        for (Contact contact : contacts) {
            List<Email> emails = contact.getEmails();
            for (Email email : emails) {
                if (mEmailsSelected.contains(email)) {
                    if (onlyNonRCS && ContactUtils.hasCapableNumber(contact)) {
                        // A non RCS contact might have phone numbers assigned in which are RCS capable.
                        // Do not add this email to the selected emails set
                    } else {
                        selectedUpdated.add(email);
                    }
                }
            }
        }

        mEmailsSelected = selectedUpdated;
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new EmailsNavigationRefresher(this));
        }
    }

    private void refreshSelectedPhoneNumbers() {
        final boolean onlyNonRcs = mFilters.contains(ContactListConstants.ContactsListPage.ANDROID_NON_RCS);
        final ContactsApi contactMgr = ContactManager.getInstance();

        // Edits the shared set in place. A number is removed when no contact has its international
        // value, or under the non-RCS filter when it has capabilities; blocked numbers are checked
        // the same way.
        Iterator<PhoneNumber> iterator = mNumbersSelected.iterator();

        // Remove all numbers that are not associated with a contact
        while (iterator.hasNext()) {
            PhoneNumber phoneNumber = iterator.next();
            Set<Contact> contacts = contactMgr.getContactsByNumber(phoneNumber.getInternationalValue());

            if (contacts == null || contacts.size() == 0) {
                iterator.remove();
            } else {
                if (onlyNonRcs && ContactUtils.hasCapabilities(phoneNumber)) {
                    iterator.remove();
                }
            }
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new NumbersNavigationRefresher(this));
        }
    }

    private void refreshSelectedContacts() {
        final boolean onlyNonRcs = mFilters.contains(ContactListConstants.ContactsListPage.ANDROID_NON_RCS);

        Set<Contact> newSelectedContacts = Collections.newSetFromMap(new ConcurrentHashMap<Contact, Boolean>());
        Contact refetchedContact;

        // A contact found again by id goes into the new set. A missing or filtered-out one is
        // handed to registerContactUpdate with a SelectedContactsLoader that receives that same
        // new set, which becomes mContactsSelected below.
        for (Contact contact : mContactsSelected) {
            refetchedContact = ContactManager.getInstance().getContactById(contact.getContactId());

            if (refetchedContact == null || onlyNonRcs && ContactUtils.hasCapableNumber(refetchedContact)) {
                // Contact not available or filtered out: load it again
                ContactManager.getInstance().registerContactUpdate(contact.getContactId(), contact.getLookupKey(), new SelectedContactsLoader(this, onlyNonRcs, newSelectedContacts));
            } else {
                newSelectedContacts.add(refetchedContact);
            }
        }

        mContactsSelected = newSelectedContacts;
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new ContactsNavigationRefresher(this));
        }
    }

    @Override
    public void toggleSelected(final PhoneNumber numberPair) {
        // Make sure that the number is not blocked
        if (mData.getBlockedPhoneNumbers().contains(numberPair) || getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new PhoneNumberToggler(this, numberPair));
    }

    @Override
    public void toggleSelected(final Email email) {
        if (getActivity() == null) {
            return;
        }

        // Toggled on the UI thread through EmailToggler; ignored while detached.
        getActivity().runOnUiThread(new EmailToggler(this, email));
    }

    @Override
    public void toggleSelected(final Contact contact) {
        if (getActivity() == null) {
            return;
        }

        // Toggled on the UI thread through ContactToggler; ignored while detached.
        getActivity().runOnUiThread(new ContactToggler(this, contact));
    }

    final void refreshNavigationActionBarForNumbers(boolean shouldWarn) {
        String subtitle;
        boolean isValid = true;
        ServiceFeature capability = mData.getCapability();
        // Group capabilities use the participants wording, others the numbers wording. A section
        // position of -1 gives the "n" form; otherwise it is the total, so 3 selected with
        // position 10 gives the "3 of 10" string. The count includes blocked numbers.
        if (capability == ServiceFeature.GROUP_CHAT ||
                capability == ServiceFeature.GROUP_VOICE_CALL ||
                capability == ServiceFeature.GROUP_VIDEO_CALL) {
            subtitle = mData.getSectionPosition() == -1 ?
                    getString(R.string.contacts_participants_n, mNumbersSelected.size()) :
                    getString(R.string.contacts_participants_n_of_m, mNumbersSelected.size(), mData.getSectionPosition());
        } else {
            subtitle = mData.getSectionPosition() == -1 ?
                    getString(R.string.contacts_numbers_n, mNumbersSelected.size()) :
                    getString(R.string.contacts_numbers_n_of_m, mNumbersSelected.size(), mData.getSectionPosition());
        }

        // For file transfer to several numbers, every number must have capabilities. The first one
        // without them makes the selection invalid and, when shouldWarn is set, shows the toast
        // once per fragment instance.
        if (mData.getCapability() == ServiceFeature.FILE_TRANSFER && mNumbersSelected.size() > 1) {
            for (PhoneNumber phoneNumber : mNumbersSelected) {
                isValid = ContactUtils.hasCapabilities(phoneNumber);
                if (!isValid) {
                    break;
                }
            }
            if (!isValid && !mIsUserInformedMultiShare && shouldWarn) {
                Toast.makeText(getActivity(), R.string.contacts_list_multi_file_share_warn, Toast.LENGTH_SHORT).show();
                mIsUserInformedMultiShare = true;
            }
        }

        if (DeviceUtils.isTabletDevice()) {
            // The tablet subheader needs at least one non-blocked number and a valid selection.
            getActivity().findViewById(R.id.rl_chat_subheader_container).setVisibility(mNumbersSelected.size() - mData.getBlockedPhoneNumbers().size() < MULTIPLE_PICKER_MIN_ITEMS || !isValid ? View.GONE : View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_chat_subheader_text_container)).setText(subtitle);
        } else {
            ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);

            if (actionBar != null) {
                actionBar.setBackAction(getBackAction(subtitle));

                ActionBar.ActionListBuilder builder = actionBar.newRightActionsBuilder();
                builder.clear();

                // setTopicInputForm also updates the subject form here, and a shown subject puts
                // search into the right-hand actions.
                if (setTopicInputForm()) {
                    builder.addAction(getSetSearchFilterAction(true));
                }

                // An invalid file-transfer selection keeps the Done item in the bar but hidden.
                if (!isValid) {
                    ActionItem ai = getApplySelectionAction();
                    ai.setVisible(false);
                    builder.addAction(ai);
                } else {
                    builder.addAction(getApplySelectionAction());
                }

                builder.dispatch();
            }
        }
    }

    final void refreshNavigationActionBarForEmails() {
        // Build subtitle
        String subtitle = getString(R.string.n_invite_emails, mEmailsSelected.size());

        if (DeviceUtils.isTabletDevice()) {
            getActivity().findViewById(R.id.rl_chat_subheader_container).setVisibility(mEmailsSelected.size() < MULTIPLE_PICKER_MIN_ITEMS ? View.GONE : View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_chat_subheader_text_container)).setText(subtitle);
        } else {
            ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);

            if (actionBar != null) {
                actionBar.setBackAction(getBackAction(subtitle));
                ActionBar.ActionListBuilder builder = actionBar.newRightActionsBuilder();

                builder.clear()
                        .addAction(getApplySelectionAction())
                        .dispatch();
            }
        }
    }

    final void refreshNavigationActionBarForContacts() {
        String subtitle;

        // Exactly one contact uses the singular string; zero and several use the counted form.
        if (mContactsSelected.size() == 1) {
            subtitle = getString(R.string.contacts_1_contact_selected);
        } else {
            subtitle = getString(R.string.contacts_n_contacts_selected, mContactsSelected.size());
        }

        if (DeviceUtils.isTabletDevice()) {
            // The subheader is hidden only when nothing is selected and the list data came with no
            // selected contacts, so a picker opened with a selection keeps it after everything is
            // deselected.
            boolean show = !(mContactsSelected.size() < MULTIPLE_PICKER_MIN_ITEMS && mData.getSelectedContacts().size() == 0);
            getActivity().findViewById(R.id.rl_chat_subheader_container).setVisibility(show ? View.VISIBLE : View.GONE);
            ((TextView) getView().findViewById(R.id.tv_chat_subheader_text_container)).setText(subtitle);
        } else {
            ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);

            if (actionBar != null) {
                actionBar.setBackAction(getBackAction(subtitle));
                ActionBar.ActionListBuilder builder = actionBar.newRightActionsBuilder();

                builder.clear()
                        .addAction(getApplySelectionAction())
                        .dispatch();
            }
        }

    }

    final ActionItem getApplySelectionAction() {
        boolean disable;
        ContactListConstants.PickerMode mode = mData.getSource();

        // Numbers disable Done when only blocked ones are selected: 2 selected with 2 blocked
        // gives 2 <= 2, so it is hidden. Contacts follow the same rule as the tablet subheader,
        // and emails need at least one item. All other modes keep Done visible.
        switch (mode) {
            case PICK_MULTI_PHONE_NUMBER:
                disable = mNumbersSelected.size() <= mData.getBlockedPhoneNumbers().size();
                break;

            case PICK_MULTI_CONTACT:
                disable = mContactsSelected.size() < MULTIPLE_PICKER_MIN_ITEMS &&
                        mData.getSelectedContacts().size() == 0;
                break;

            case PICK_MULTI_EMAIL:
                disable = mEmailsSelected.size() < MULTIPLE_PICKER_MIN_ITEMS;
                break;

            case ADDRESS_BOOK:
            case PICK_PHONE_NUMBER:
            case PICK_CONTACT:
            case PICK_EMAIL:
            case MANAGE_BLOCKED_CONTACTS:
            case PICK_ALL_CHAT:
            default:
                disable = false;
                break;
        }

        return new ActionItem("Done")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarDoneIcon))
                .setVisible(!disable).setTitleResId(R.string.done)
                .setListener(new SelectionConfirmListener(this, mode));
    }

    final HashSet<URI> getNumbersSelected() {
        HashSet<URI> ret = new HashSet<>();

        // Blocked numbers and numbers without a URI are left out; numbers sharing a URI collapse
        // in the HashSet.
        for (PhoneNumber numberPair : mNumbersSelected) {
            if (!mData.getBlockedPhoneNumbers().contains(numberPair)) {
                URI uri = numberPair.getUri();

                if (uri != null) {
                    ret.add(uri);
                }
            }
        }

        return ret;
    }

    final void showEmptySubjectDialog(HashSet<URI> numbers) {
        // Cancel only dismisses. Continue passes the collected numbers to NumbersResultCallback,
        // so the group goes ahead without a subject. The dialog is queued at low priority rather
        // than shown at once.
        DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW).setInputText("Group chat empty subject")
                .setSubtitle(getString(R.string.group_chat_empty_subject))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.emptySubjectDialogIcon))
                .setPositiveButton(getString(R.string.group_chat_empty_subject_message))
                .addButton(getString(R.string.dialog_cancel),
                        DialogButton.ButtonType.BUTTON_NEGATIVE,
                        new DismissCallback(this))
                .addButton(getString(R.string.dialog_continue),
                        DialogButton.ButtonType.BUTTON_POSITIVE,
                        new NumbersResultCallback(this, numbers)).build();

        DialogManager.enqueue(options);
    }

    /**
     * Applies the incoming list of contacts to all the pages in the pager.
     * <p>
     * If the adapter is not fully initialized, it will reschedule the application of the incoming contact
     * ids based on the ContactsListOperationBuffer.
     * </p>
     *
     * @param contactIds a set containing contact ids
     */
    public void applyInfoChanges(final Set<Long> contactIds) {
        // With pages ready, every page gets the ids. A page whose fragment cannot be found is
        // skipped, not queued. With no adapter or no pages, each id is queued on the buffer
        // instead.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            // Apply contact ids to all the pages in the pager
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ContactListController fragment = getFragment(i);

                if (fragment != null) {
                    fragment.setSelectedIds(contactIds);
                }
            }
        } else {
            // Adapter is not fully initialzed. Reschedule applyInfoEvents
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Fragment is not fully initialized. Rescheduling contact info update for " + contactIds.size() + " contacts");

            for (long id : contactIds) {
                mOperationBuffer.scheduleContactOperation(id);
            }
        }
    }

    private void showProfileDialog(long contactID) {
        ContactProfileFragment.newInstance(contactID).show(getActivity().getSupportFragmentManager(), "Contact profile");
    }

    /*
    CONTACT ADD DELETE
     */

    /**
     * Triggers when a contact is deleted
     */
    @Override
    public void onContactDeleted() {
    }

    @Override
    public void setContactPhotos(long contactId) {

    }

    @Override
    public void refreshContact(Contact contact) {
        // The passed contact is not used; any single change reloads every page.
        onContactsChanged();
    }

    private void onContactsChanged() {
        ReportManagerAPI.debug(TAG, "onContactsChanged()");

        final ContactListConstants.PickerMode mode = mData.getSource();

        // Let the child fragments reload their contacts
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ContactListController fragment = getFragment(i);

                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }
        // Refresh the selected items in the multiple pickers
        boolean registerSelectionRefresh = mode == ContactListConstants.PickerMode.PICK_MULTI_CONTACT ||
                mode == ContactListConstants.PickerMode.PICK_MULTI_EMAIL ||
                mode == ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER;

        if (registerSelectionRefresh) {
            ContactManager.getInstance().addChangeListener(new ContactsChangeListener(this));
        }
    }

    final void notifyContactsSelectionChanged() {
        // Notify the child fragments
        if (mAdapter != null) {
            // Calls clearSelection on every page that can be found.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ContactListController fragment = getFragment(i);

                if (fragment != null) {
                    fragment.clearSelection();
                }
            }
        }
    }

    /*
    JOYN CAPABILITIES
     */

    /**
     * Applies the incoming set of capabilities URIs to all the pages in the pager.
     * If a page or the adapter is not fully initialized, the update is rescheduled.
     *
     * @param uris a set containing the URIs of contacts capabilities (empty if none)
     */
    public void applyCapabilityChanges(final Set<URI> uris) {

        // Any page that cannot be found yet makes the whole URI set go onto the buffer, while
        // found pages apply it at once.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ContactListController contactListController = getFragment(i);

                if (contactListController != null) {
                    contactListController.applyCapabilityChanges(uris);
                } else {
                    ReportManagerAPI.warn(TAG, "Fragment " + i + "/" + mAdapter.getCount() + " " +
                            "is not fully initialized. Rescheduling the capabilities update");
                    mOperationBuffer.scheduleCapabilityOperations(uris);
                }
            }
        } else {
            ReportManagerAPI.warn(TAG, "The adapter is not fully initialized (" + mAdapter + "). " +
                    "Rescheduling the capabilities update");
            mOperationBuffer.scheduleCapabilityOperations(uris);
        }
    }

    private void refreshCapabilities() {
        // Asks each found page to refresh its capabilities; pages not yet created are skipped.
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ContactListController fragment = getFragment(i);

                if (fragment != null) {
                    fragment.refreshCapabilities();
                }
            }
        }
    }

    public void loadPollingProgress() {
        // Starts a capability poll; progress comes back through onCapabilitiesPollingProgress.
        mCapabilitiesController.pollCapabilities();
    }

    public void loadFCDPollingProgress() {
        // Starts the FCD poll; progress comes back through onCapabilitiesFCDPollingProgress.
        mCapabilitiesController.pollFcdCapabilities();
    }

    @Override
    public void refreshedCapabilities(Capabilities... capabilities) {
        // Manage any incoming operations
        final Set<URI> uris = new HashSet<>();
        // Capabilities with the same URI collapse into one entry. An empty call schedules nothing.
        for (Capabilities c : capabilities) {
            uris.add(c.getUri());
        }

        if (!uris.isEmpty()) {
            // Always routed through the buffer, even when the pages are ready. The number subtitle
            // is redrawn on the UI thread only while numbers are selected, since capabilities
            // change its file-transfer validity.
            mOperationBuffer.scheduleCapabilityOperations(uris);

            if (!mNumbersSelected.isEmpty()) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new RefreshNavigationTask(this));
                }
            }
        }
    }

    @Override
    public void onCapabilitiesPollingProgress(long current, long total) {
        if (mAdapter == null) {
            // Pages are not ready yet
            return;
        }

        // The polling progress mode comes from module arguments with DISABLED as fallback. Only
        // CAPABILITIES mode shows this progress, so this callback and the FCD one never both
        // update the UI.
        ContactListConstants.DisplayMode mode = AppUtils.getEnumByName(ContactListConstants.DisplayMode.class, AppModuleManager.getInstance().getArgument(
                "Contacts", "polling_progress_mode"), ContactListConstants.DisplayMode.DISABLED);

        if (mode == ContactListConstants.DisplayMode.CAPABILITIES &&
                getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new JoynCapabilitiesPollingRefreshTask(this, current, total));
        }
    }

    @Override
    public void onCapabilitiesFCDPollingProgress(long current, long total) {
        if (mAdapter == null) {
            // Pages are not ready yet
            return;
        }

        ContactListConstants.DisplayMode mode = AppUtils.getEnumByName(ContactListConstants.DisplayMode.class, AppModuleManager.getInstance().getArgument(
                "Contacts", "polling_progress_mode"), ContactListConstants.DisplayMode.DISABLED);

        // Shown only in FCD mode, on the UI thread, while the activity is not finishing.
        if (mode == ContactListConstants.DisplayMode.FCD &&
                getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new JoynFcdPollingRefreshTask(this, current, total));
        }
    }

    final ContactListController getFragment(int position) {
        // Pages are tagged with their position as a string. No fragment, or one that does not
        // implement ContactListController, gives null, so every caller null-checks.
        return !(mAdapter.findFragmentByTag(mVpContactsList, String.valueOf(position)) instanceof ContactListController) ?
                null :
                (ContactListController) mAdapter.findFragmentByTag(mVpContactsList, String.valueOf(position));
    }

    private ContactListController getCurrentFragment() {
        return getFragment(mVpContactsList.getCurrentItem());
    }

    public ActionBar getContactsActionbar() {
        return (ActionBar) getActivity().findViewById(R.id.ab_contacts_actionbar);
    }

    /**
     * Returns the {@code ContactsListOperationBuffer} instance which holds any incoming changes while the
     * fragment is paused.
     *
     * @return a {@code ContactsListOperationBuffer}
     */
    public ContactsListOperationBuffer getOperationBuffer() {
        return mOperationBuffer;
    }

    public ContactListData getListData() {
        return mData;
    }

    @Override
    public boolean handleKeyUp(int keycode) {
        boolean handled = false;

        // Back with an open search clears it and consumes the key. Any other key, or back without
        // search, asks the topic form to close its emoticon grid, and the key counts as handled
        // only when that grid closed.
        if (keycode == KeyEvent.KEYCODE_BACK && isSearchActive()) {
            // A search filter is active. Clear it
            clearSearchFilter();
            handled = true;
        } else {
            // No search filter is active, check if there's anything to be handled by input form
            TopicInputFormFragment fragment = getTopicInputFormFragment();

            if (fragment != null) {
                handled = fragment.toggleEmoticonGrid(false);
            }
        }
        return handled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // The third argument is the pixel offset; zero means the pager has come to rest on a page,
        // so the guide is checked again.
        if (arg2 == 0) {
            resumeAppGuide();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(int arg0) {
        // Rebuilds the page-dependent actions, because add contact, favourites and search all
        // depend on the current page.
        if (DeviceUtils.isTabletDevice()) {
            setTabletActions();
        } else {
            addContactsActionbar();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    /****************** APP GUIDES ******************/
    @Override
    public List<AppGuides.AppGuideType> getAvailableAppGuidesTypes() {
        List<AppGuides.AppGuideType> result = new ArrayList<>();

        // Only the home screen contact guide is offered, and it is anchored by
        // getAppGuideAnchorView.
        result.add(AppGuides.AppGuideType.BASIC_HOME_SCREEN_CONTACT);

        return result;
    }

    @Override
    public View getAppGuideAnchorView(AppGuides.AppGuideType type) {
        View view = null;

        switch (type) {
            case BASIC_HOME_SCREEN_CONTACT: {
                if (getView() != null) {
                    // The anchor is the picture in the first visible row of the favourites
                    // recycler. On any other page, or without rows, it is null.
                    if (isOnBaseHomeScreenAddressBook()) {
                        FavoriteContactsListFragment fragment = (FavoriteContactsListFragment) getCurrentFragment();
                        DragDropRecycler recycler = fragment.getRecycler();
                        if (recycler != null) {
                            View firstChild = recycler.getChildAt(0);
                            view = firstChild == null ? null : firstChild.findViewById(R.id.iv_contact_picture);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

        return view;
    }

    private boolean isOnBaseHomeScreenAddressBook() {
        ContactListController fragment = getCurrentFragment();
        // True only for the address book showing its basic home screen page.
        return mData.getSource() == ContactListConstants.PickerMode.ADDRESS_BOOK &&
                fragment != null &&
                fragment.getDisplayMode() == ContactListConstants.ContactsListPage.ANDROID_BASIC_HOME_SCREEN;
    }

    public void resumeAppGuide() {
        if (getView() != null && mAppGuideController != null) {
            // The guide is paused away from the home screen page. It resumes at once when the
            // recycler has been laid out with a non-zero height, and with a delay otherwise.
            if (!isOnBaseHomeScreenAddressBook()) {
                mAppGuideController.pause();
            } else {
                FavoriteContactsListFragment fragment = (FavoriteContactsListFragment) getCurrentFragment();
                DragDropRecycler recycler = fragment.getRecycler();

                if (recycler != null && recycler.getHeight() != 0) {
                    mAppGuideController.resume();
                } else {
                    mAppGuideController.resumeWithDelay(true);
                }
            }
        }
    }

    protected class ContactsPagerAdapter extends TabFragmentAdapter {
        public ContactsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Follows mPages, which onActivityCreated sets before this adapter is created.
            return mPages.size();
        }

        @Override
        public Fragment createItem(int position) {
            ContactPages.Page page = mPages.get(position);
            // The group chat page shows a group chat picker, the basic home screen shows
            // favourites, and every other type shows a ContactsListFragment for that type.
            if (page.getType() == ContactListConstants.ContactsListPage.ANDROID_GROUP_CHAT) {
                return ChatListFragment.newGroupChatPicker(true);
            } else if (page.type == ContactListConstants.ContactsListPage.ANDROID_BASIC_HOME_SCREEN) {
                return FavoriteContactsListFragment.newInstance();
            }
            return ContactsListFragment.newInstance(page.type);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPages.get(position).label;
        }
    }

}
