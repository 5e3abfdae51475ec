/*
 * Shows one filtered page of the call history in a list and turns taps into calls, conference
 * starts or selection changes. Long presses open option dialogs that can call, chat, edit, add to
 * contacts, delete or show details. The filter and pager index arrive as arguments read in
 * onActivityCreated, which builds the controllers, views and reload receiver. onResume then
 * subscribes every listener, registers the receiver and loads entries, and onPause undoes those
 * subscriptions. Loaded entries come back through setEntries and updateEntries and are applied on
 * the UI thread. A multi-select delete mode is held in the action bar state, so isDeleteMode reads
 * it from there.
 */
package com.calmetra.wmc.calls.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallEntry;
import com.dortatra.wcl.CallListEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesListener;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ui.ChatListAdapter;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.AppModuleManager;
import obfuscated.CallStateListener;
import obfuscated.CallUtils;
import obfuscated.ContactListView;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.DialogRow;
import obfuscated.EntryListView;
import obfuscated.FinishListener;
import obfuscated.RecentCallEntryItem;
import obfuscated.RecentConferenceEntryItem;
import obfuscated.RecentController;
import obfuscated.RecentLoadMoreItem;
import obfuscated.RecentEntry;
import obfuscated.CallInfo;

/**
 * Acts as the listener for list clicks, capability, contact, call-state and menu-visibility
 * events, and as the view for RecentController and ContactsController. Many of the empty callbacks
 * exist only to meet those interfaces.
 */
public class CallLogFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BaseFragment.MenuVisibilityListener, CapabilitiesListener, ActionBar.MenuVisibilityListener, CallStateListener, ContactListView, FinishListener, EntryListView {
    ChatListAdapter adapter;
    /**
     * Holds -1 until the first load, which marks that no count has been chosen yet. After that it
     * keeps the size of the last full reload.
     */
    long loadCount = -1;
    /**
     * Set by no method in this class. It stays null unless it is assigned from outside this class.
     */
    RecentEntry selectedEntry;
    RecentLoadMoreItem loadMoreItem;
    ListView listView;
    private TextView emptyView;
    /**
     * Entries picked in delete mode. A copy-on-write list lets deleteSelectedEntries iterate a
     * snapshot while selection callbacks may still change the list.
     */
    private final List<RecentEntry> selectedEntries = new CopyOnWriteArrayList<>();
    private RecentController recentController;
    private ContactsController contactsController;
    private HistoryDefinitions.CallsFilter callsFilter;
    private HistoryFilter historyFilter;
    private ActionBar actionBar;
    private BroadcastReceiver reloadReceiver;
    /**
     * Position of this page inside a CallsPagerFragment. isVisibleToUser uses it, and it stays -1
     * when no index was passed.
     */
    private int fragmentIndex = -1;

    /**
     * Builds the fragment with its filter and pager index stored under the same two keys that
     * onActivityCreated reads back.
     */
    public static CallLogFragment newInstance(HistoryDefinitions.CallsFilter filter, int index) {
        CallLogFragment fragment = new CallLogFragment();
        Bundle args = new Bundle(1);
        args.putSerializable("filter", filter);
        args.putInt("com.singtel.wavee.release.intent.extra.INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives the fragment its own log tag, used by every ReportManagerAPI call here.
     */
    public CallLogFragment() {
        TAG = "CallsLogFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onCreateView...");
        return inflater.inflate(R.layout.call_log_screen, container, false);
    }

    /**
     * Runs once the activity exists. Views are looked up here, not in onCreateView, because
     * initViews needs getView() to be non-null. The receiver is created here so that onResume can
     * register it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing filter leaves callsFilter null. The load methods then only log a warning and
        // request nothing.
        callsFilter = (HistoryDefinitions.CallsFilter) getArguments().getSerializable("filter");
        fragmentIndex = getArguments().getInt("com.singtel.wavee.release.intent.extra.INDEX", -1);

        initControllers();
        initViews();
        reloadReceiver = new CallHistoryReceiver(this);
    }

    /**
     * The history filter is created once and reused. The load methods later overwrite its count
     * and offset on each request.
     */
    private void initControllers() {
        contactsController = new ContactsController(this);
        recentController = new RecentController(this);
        historyFilter = new HistoryFilter();
        CallUtils.applyCallHistoryFilter(historyFilter);
    }

    /**
     * Each subscription here is paired with an unsubscribe in onPause, so the fragment gets events
     * only while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        contactsController.register();
        recentController.setListener(this);
        recentController.subscribeUnreadCount();
        ContactManager.getInstance().addChangeListener(this);
        CallsManager.getInstance().subscribeCallStateOngoing(this);
        subscribeMenuVisibilityEvents(this);

        // Listens for the broadcast action that asks for the call history to be reloaded. The
        // receiver is removed again in onPause.
        final IntentFilter intentFilter = new IntentFilter("com.dortatra.wcl.sdk.sms.RELOAD_HISTORY");
        getActivity().registerReceiver(reloadReceiver, intentFilter);

        // Reloads on every resume, so entries that changed while paused are fetched again from
        // offset 0.
        loadEntries();
    }

    /**
     * Detaches this fragment as the controller's listener once the view is gone, so later results
     * are not sent to a fragment without a view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recentController != null) {
            recentController.setListener(null);
        }
    }

    @Override
    public void onPause() {
        contactsController.unregister();
        recentController.unsubscribeAll();
        ContactManager.getInstance().removeChangeListener(this);
        CallsManager.getInstance().unsubscribeCallStateOngoing(this);
        unsubscribeMenuVisibilityEvents(this);

        // Guards against onPause running without onActivityCreated having created the receiver.
        if (reloadReceiver != null) {
            getActivity().unregisterReceiver(reloadReceiver);
        }
        super.onPause();
    }

    /**
     * Order matters here. The adapter must exist before initActionBar runs, because
     * updateActionBarActions reads adapter.isEmpty().
     */
    private void initViews() {
        emptyView = (TextView) getView().findViewById(R.id.tv_empty);
        // Shows the loading text straight away. updateEmptyState(false) later swaps it for the
        // empty text or hides it.
        updateEmptyState(true);
        adapter = new ChatListAdapter(this);
        listView = (ListView) getView().findViewById(R.id.lv_calls);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        initActionBar();
    }

    /**
     * Requests the first page of the call history, at least as many entries as are already shown
     */
    void loadEntries() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "loadEntries...");
        if (callsFilter == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "No filter defined...");
        } else {
            // On the first load, or with no adapter, the count falls back to the page size. Later
            // reloads ask for as many rows as are shown, so the list does not shrink. For example,
            // with a page size P and 3P rows shown, the count is 3P, while 2 rows shown give P.
            if (loadCount == -1 || adapter == null) {
                loadCount = RecentController.DEFAULT_PAGE_SIZE;
            } else {
                loadCount = adapter.getCount();
                if (loadCount < RecentController.DEFAULT_PAGE_SIZE) {
                    loadCount = RecentController.DEFAULT_PAGE_SIZE;
                }
            }

            // A full reload always starts at offset 0. The third argument is true here and false
            // in loadMoreEntries.
            historyFilter.setCount(loadCount);
            historyFilter.setOffset(0);

            recentController.loadCallsHistory(callsFilter, historyFilter, true);
        }
    }

    /**
     * Requests the next page of the call history
     */
    public void loadMoreEntries() {
        if (callsFilter == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "No filter defined...");
        } else {
            // Asks for one more page. The offset is one less than the adapter count, so with 21
            // rows shown the request starts at offset 20.
            historyFilter.setCount(RecentController.DEFAULT_PAGE_SIZE);
            historyFilter.setOffset(adapter.getCount() - 1);

            recentController.loadCallsHistory(callsFilter, historyFilter, false);
        }
    }

    /**
     * With loading true, the loading text is always shown. Otherwise the empty-list text appears
     * only when there is no adapter or it has no rows, and the view is hidden in every other case.
     */
    void updateEmptyState(boolean loading) {
        if (loading) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.recent_loading);
        } else {
            if (adapter == null || adapter.isEmpty()) {
                emptyView.setText(R.string.recent_no_activities);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the prepared rows into a low-priority list dialog. The rows keep their order, and the
     * caller enqueues the built dialog.
     */
    DialogOptions.Builder createDialog(final List<DialogRow> callActions) {
        final DialogOptions.Builder dialogConfigBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Call from log")
                .setSubtitle(getActivity().getString(R.string.call_dialog_title_long_action))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogCallIcon));

        for (DialogRow row : callActions) {
            dialogConfigBuilder.addItem(row);
        }

        return dialogConfigBuilder;
    }

    /**
     * Rows appear in the dialog in the order they are added here. Null actions are dropped by
     * addIfNotNull. The anonymous flag reaches only the four call actions. The later rows test the
     * peer with CallInfo.isAnonymous themselves.
     */
    final List<DialogRow> buildCallActions(final RecentCallEntryItem callLog, final int position, final boolean anonymous) {
        final List<DialogRow> actions = new LinkedList<>();
        AppUtils.addIfNotNull(actions, CallUtils.voiceCallAction(callLog.getPeer(), null, anonymous));
        AppUtils.addIfNotNull(actions, CallUtils.videoCallAction(callLog.getPeer(), null, anonymous));
        AppUtils.addIfNotNull(actions, CallUtils.callComposerAction(getActivity(), callLog.getPeer(), null, anonymous));
        AppUtils.addIfNotNull(actions, CallUtils.urgentCallAction(getActivity(), callLog.getPeer(), null, anonymous));
        AppUtils.addIfNotNull(actions, CallUtils.csCallAction(getActivity(), callLog.getPeer(), null));
        // The chat row needs a non-anonymous peer and the "Calls" module flag. Its target list
        // then depends on whether SMS actions are treated as IM.
        if (!CallInfo.isAnonymous(callLog.getPeer()) && AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_page_log_show_chat_option")) {
            List<URI> sharingValues;
            // When that option and SMS sharing are both on, the peer is used as is. Otherwise the
            // peer must pass the control-flag filter, and an empty or null result drops the chat
            // row.
            if (AppModuleManager.getInstance().getBooleanArgument("ContactProfile", "xms_actions_as_im") && (CapabilityFlags.isSmsSharingEnabled())) {
                sharingValues = new ArrayList<>();
                sharingValues.add(callLog.getPeer());
            } else {
                sharingValues = CapabilityFilters.filterByControlFlags(AppUtils.toArrayList(new URI[]{callLog.getPeer()}));
            }

            if (sharingValues != null && !sharingValues.isEmpty()) {
                final StartActivityDialogCallback chatCallback = new StartActivityDialogCallback(this, callLog);
                AppUtils.addIfNotNull(actions, new DialogRow(ServiceFeature.IM.getLabel(true), chatCallback));
            }
        }
        if (!CallInfo.isAnonymous(callLog.getPeer()) && AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_page_log_edit_before_call")) {
            final SwitchToDialerCallback editCallback = new SwitchToDialerCallback(this, callLog);
            AppUtils.addIfNotNull(actions, new DialogRow(getActivity().getString(R.string.call_edit_number_before_call), editCallback));
        }
        // Offers either adding the number as a new contact or opening the existing contact. The
        // choice depends on whether a contact matches the peer's URI.
        if (!CallInfo.isAnonymous(callLog.getPeer()) && AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_page_log_add_to_contacts")) {
            final Contact contact = ContactUtils.getContactByUri(callLog.getPeer());

            if (contact == null) {
                final StartContactInfoCallback addToContactsCallback = new StartContactInfoCallback(this, callLog);
                AppUtils.addIfNotNull(actions, new DialogRow(getActivity().getString(R.string.chat_more_option_add_contact), addToContactsCallback));
            } else {
                final StartContactDetailsCallback goToContactCallback = new StartContactDetailsCallback(this, contact);
                AppUtils.addIfNotNull(actions, new DialogRow(getActivity().getString(R.string.chat_more_option_go_to_contact), goToContactCallback));
            }
        }

        // The delete and details rows are always appended last, so they appear at the end for
        // every peer, anonymous or not.
        final DeleteGroupDialogCallback deleteHistoryCallback = new DeleteGroupDialogCallback(this, position, callLog);
        AppUtils.addIfNotNull(actions, new DialogRow(getActivity().getString(R.string.chat_list_dialog_delete), deleteHistoryCallback));

        final CallDetailsDialogCallback detailsCallback = new CallDetailsDialogCallback(this, callLog);
        AppUtils.addIfNotNull(actions, new DialogRow(getActivity().getString(R.string.chat_dialog_details), detailsCallback));

        return actions;
    }

    /**
     * Builds the long-press dialog for a conference entry. A footer shows the date, time and
     * duration, and items are added only for the conference media that is available.
     */
    private void showConferenceDialog(final RecentConferenceEntryItem item, final int position) {
        final String date = AppUtils.formatTimestamp(item.getHistoryTimestamp());
        String today = AppUtils.formatChatTimestamp(item.getHistoryTimestamp(), true);
        // When the full-date format and the chat-time format give the same text, the date reads as
        // the "today" label. Otherwise the full date is shown.
        if (date.equals(today)) {
            today = getActivity().getString(R.string.chat_timestamp_today);
        } else {
            today = date;
        }
        // Assembles "<date> <at> <time>", and the time part always uses the chat formatter.
        final StringBuilder all = new StringBuilder();
        all.append(today);
        all.append(" ").append(getActivity().getString(R.string.chat_message_at)).append(" ");
        all.append(AppUtils.formatChatTimestamp(item.getHistoryTimestamp(), true));
        // Duration comes from the call list entry's data and is followed by the minutes label.
        String duration = AppUtils.formatDuration(item.getCallListEntry().getData().getDuration());

        duration += " " + getActivity().getString(R.string.call_minutes);

        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.conference_log, null);
        final TextView durationTextView = (TextView) headerView.findViewById(R.id.tv_duration);
        final TextView timeTextView = (TextView) headerView.findViewById(R.id.tv_timestamp);

        timeTextView.setText(all.toString());
        durationTextView.setText(duration);

        final DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Conference from chat")
                .setSubtitle(getActivity().getString(R.string.call_dialog_title_long_action))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogCallIcon))
                .setFooterView(headerView);

        // Voice and video group-call rows depend on their own capability flags. The participants
        // and delete rows are always present.
        if (CapabilityFlags.isConferenceVoiceAvailable()) {
            builder.addItem(getActivity().getString(R.string.conference_call_group_call), new StartVoiceConferenceCallback(this, item));
        }
        if (CapabilityFlags.isConferenceVideoAvailable()) {
            builder.addItem(getActivity().getString(R.string.conference_call_group_call_video), new StartVideoConferenceCallback(this, item));
        }

        builder.addItem(getActivity().getString(R.string.conference_call_participants), new OpenConferenceParticipantsListener(this, item));
        builder.addItem(getActivity().getString(R.string.chat_list_dialog_delete), new DeleteGroupChatDialogListener(this, position, item));

        DialogManager.enqueue(builder.build());
    }

    /**
     * Shows a details dialog with a close button and two label/value pairs: the date and time, and
     * the duration or missed-call text.
     */
    void showCallDetailsDialog(final RecentCallEntryItem item) {
        final DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Call details")
                .setSubtitle(getActivity().getString(R.string.chat_dialog_details))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                .addButton(getActivity().getString(R.string.dialog_close), DialogButton.ButtonType.BUTTON_NEUTRAL, new DialogCloseListener(this))
                .setPrimaryAction(new DialogDismissListener(this));

        String date = AppUtils.formatTimestamp(item.getHistoryTimestamp());
        String today = AppUtils.formatChatTimestamp(item.getHistoryTimestamp(), true);
        if (date.equals(today)) {
            today = getActivity().getString(R.string.chat_timestamp_today);
        } else {
            today = date;
        }
        final StringBuilder all = new StringBuilder();
        all.append(today);
        all.append(" ").append(getActivity().getString(R.string.chat_message_at)).append(" ");
        all.append(AppUtils.formatChatTimestamp(item.getHistoryTimestamp(), true));

        String duration;
        // Answered calls show a formatted duration with the minutes label. Missed calls show a
        // missed-video or missed-voice text instead, chosen by whether the call had video.
        if (!item.getCallEntry().isMissed()) {
            duration = AppUtils.formatDuration(item.getCallEntry().getData().getDuration()) + " " + getActivity().getString(R.string.call_minutes);
        } else {
            duration = item.getCallEntry().getData().getHasVideo() ? getActivity().getString(R.string.call_missed_call_video_full) : getActivity().getString(R.string.call_missed_call_voice_full);
        }

        builder.addPair(getActivity().getString(R.string.dialog_details_call_date_time), all.toString());
        // For missed calls, the missed text becomes the pair's label and the value is empty. For
        // answered calls, the label is the duration title and the value is the duration.
        builder.addPair(item.getCallEntry().isMissed() ? duration : getActivity().getString(R.string.dialog_details_call_duration), item.getCallEntry().isMissed() ? "" : duration);

        DialogManager.enqueue(builder.build());
    }

    /**
     * Sends the tap on by entry type. Rows that are neither a call entry nor a conference entry
     * are ignored.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (adapter.getEntryAt(position) instanceof RecentCallEntryItem) {
            onCallItemClick((RecentCallEntryItem) adapter.getEntryAt(position));
        } else if (adapter.getEntryAt(position) instanceof RecentConferenceEntryItem) {
            onConferenceClick((RecentConferenceEntryItem) adapter.getEntryAt(position));
        }
    }

    private void onCallItemClick(final RecentCallEntryItem item) {
        // In delete mode a tap only changes selection, and this check runs before the null and
        // anonymous checks.
        if (isDeleteMode()) {
            toggleEntrySelection(item);
            return;
        }
        // Anonymous peers cannot be called back, so tapping them does nothing.
        if (item == null || CallInfo.isAnonymous(item.getPeer())) {
            return;
        }
        final Call call = item.getCallEntry().getData();
        // VoIP history entries are redialed with no fallback. CS entries may fall back to a native
        // call when the matching VoIP capability is off.
        switch (call.getTech()) {
            case TECH_VOIP: {
                handleCallItemClick(call, false);
                break;
            }
            case TECH_CS: {
                handleCallItemClick(call, true);
                break;
            }
            default: {
                ReportManagerAPI.warn(TAG, "onCallItemClick. invalid tech: " + call.getTech());
                break;
            }
        }
    }

    /**
     * Video calls redial as video and voice calls as the default call. For example, a CS video
     * call with video calling disabled goes to startCsCall, while a VoIP one only logs a warning.
     */
    private void handleCallItemClick(final Call call, final boolean fallbackOnCs) {
        if (call.getHasVideo()) {
            if (CapabilityFlags.isVideoCallEnabled()) {
                CallsManager.getInstance().dialVideoCall(call.getPeer());
            } else if (fallbackOnCs) {
                startCsCall(call);
            } else {
                ReportManagerAPI.warn(TAG, "onCallItemClick. VideoOIP calls are not available");
            }
        } else {
            if (CapabilityFlags.isVoiceCallEnabled()) {
                CallsManager.getInstance().dialDefaultCall(call.getPeer());
            } else if (fallbackOnCs) {
                startCsCall(call);
            } else {
                ReportManagerAPI.warn(TAG, "onCallItemClick. VoIP calls are not available");
            }
        }
    }

    /**
     * Needs both the CS capability and the CALL_PHONE permission. Without the permission it shows
     * a toast instead of starting anything.
     */
    private void startCsCall(final Call call) {
        if (!CapabilityFlags.isCsCallEnabled()) {
            ReportManagerAPI.warn(TAG, "onCallItemClick. CS calls are not available");
        } else if (!PermissionUtils.hasPermission(this.getActivity(), Manifest.permission.CALL_PHONE)) {
            PermissionUtils.showPermissionDeniedToast(this.getActivity(), Manifest.permission.CALL_PHONE);
        } else {
            // The intent is built from the peer URI's username part. It is a video intent when the
            // logged call had video.
            final String peer = call.getPeer().getUsername();
            if (call.getHasVideo()) {
                startActivity(IntentCreator.CallIntents.createVideoCallIntent(peer));
            } else {
                startActivity(IntentCreator.CallIntents.createTelCallIntent(peer));
            }
        }
    }

    /**
     * Starts a conference again with the logged participants. Participants go into a HashSet, so
     * duplicates are removed before the call starts.
     */
    private void onConferenceClick(final RecentConferenceEntryItem item) {
        if (item == null) {
            return;
        }

        // Video is tried first when the entry had video and video conferences are available. It
        // falls back to voice only if voice conferences are available. Any case outside this
        // branch toggles selection.
        if (!isDeleteMode() && CapabilityFlags.isConferenceEnabled()) {
            if (item.hasVideo() && CapabilityFlags.isConferenceVideoAvailable()) {
                ConferenceCallsManagerProvider.getInstance().startVideoConference(new HashSet<>(item.getCallListEntry().getParticipants()), "");
            } else if (CapabilityFlags.isConferenceVoiceAvailable()) {
                ConferenceCallsManagerProvider.getInstance().startVoiceConference(new HashSet<>(item.getCallListEntry().getParticipants()), "");
            }
        } else {
            toggleEntrySelection(item);
        }
    }

    /**
     * Returns false for unknown entry types so the long press is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getEntryAt(position) instanceof RecentCallEntryItem) {
            return onCallLongClick((RecentCallEntryItem) adapter.getEntryAt(position), position);
        } else if (adapter.getEntryAt(position) instanceof RecentConferenceEntryItem) {
            return onConferenceLongClick((RecentConferenceEntryItem) adapter.getEntryAt(position), position);
        }
        ReportManagerAPI.warn(TAG, "Unknown call log entry type");
        return false;
    }

    /**
     * Returns false when there is no item or peer, which leaves the long press unconsumed.
     * Otherwise it opens the action dialog and returns true.
     */
    private boolean onCallLongClick(final RecentCallEntryItem item, final int position) {
        boolean result = true;

        if (item == null || item.getPeer() == null) {
            result = false;
        } else {
            final URI number = item.getPeer();
            ReportManagerAPI.debug(TAG, "request capabilities fetch to: " + number);
            final CapabilitiesFetchCallback listener = new CapabilitiesFetchCallback(this, item, position);
            // Forces a fresh capability fetch for the peer. The dialog below is built right away
            // from the capabilities known now and does not wait for the callback.
            CapabilitiesManager.getInstance().requestCapabilitiesForced(number, listener, true);
            final List<DialogRow> actions = buildCallActions(item, position, CallInfo.isAnonymous(number));
            final DialogOptions.Builder builder = createDialog(actions);
            DialogManager.enqueue(builder.build());
        }

        return result;
    }

    /**
     * Opens the conference dialog. It returns false, leaving the press unconsumed, when there is
     * no item or peer.
     */
    private boolean onConferenceLongClick(final RecentConferenceEntryItem item, final int position) {
        boolean result = true;

        if (item == null || item.getPeer() == null) {
            result = false;
        } else {
            showConferenceDialog(item, position);
        }

        return result;
    }

    @Override
    public void refreshedCapabilities(Capabilities... capabilities) {

    }

    @Override
    public void onCapabilitiesPollingProgress(long total, long errors) {

    }

    @Override
    public void onCapabilitiesFCDPollingProgress(long total, long errors) {

    }

    /**
     * Contact changes can alter the names or photos shown. The list is redrawn without rebinding
     * the adapter.
     */
    @Override
    public void refreshContact(Contact contact) {
        refreshListView(false);
    }

    @Override
    public void setContactPhotos(long rawCID) {
        refreshListView(false);
    }

    @Override
    public void onContactDeleted() {

    }

    @Override
    public void toggleSelected(PhoneNumber selectedNumber) {

    }

    @Override
    public void toggleSelected(Email selectedEmail) {

    }

    @Override
    public void toggleSelected(Contact toggle) {

    }

    /**
     * Converts the loaded entries, reverses their order, and gives them to AppendEntriesTask on
     * the UI thread. Nothing is done once the fragment has no activity.
     */
    @Override
    public synchronized void setEntries(final List<Entry> entries) {
        final Activity activity = getActivity();
        if (activity != null) {
            final List<RecentEntry> convertedEntries = RecentController.toRecentItems(entries, this);
            Collections.reverse(convertedEntries);
            activity.runOnUiThread(new AppendEntriesTask(this, convertedEntries));
        }
    }

    /**
     * Same conversion and reversal as setEntries, but the result goes to ReplaceEntriesTask.
     * Results that arrive while the activity is finishing are skipped.
     */
    @Override
    public void updateEntries(final List<Entry> entries) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final List<RecentEntry> processedEntries = RecentController.toRecentItems(entries, this);
        Collections.reverse(processedEntries);
        activity.runOnUiThread(new ReplaceEntriesTask(this, processedEntries));
    }

    @Override
    public void updateUnreadCount(URI sender, long unreadCount) {

    }

    /**
     * Removes the row from the adapter at once, then asks the controller to delete the entry from
     * history. The action bar is refreshed because the list may now be empty.
     */
    void onEntryDeleted(final int position, final Entry entry) {
        adapter.deleteEntryAt(position);
        recentController.deleteEntries(createDeleteHistoryCallback(), entry);
        updateActionBarActions();
    }

    /**
     * Deletes the calls through CallAPI, limited by whether the missed filter is active. The list
     * is cleared on the UI thread right away, without waiting for the result handler.
     */
    final void deleteSelectedCalls() {
        CallAPI.deleteCalls(new DeleteCallsResultHandler(this), isMissedFilter());
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ClearEntriesTask(this));
        }
    }

    /**
     * Requires callsFilter to be non-null, or equals would throw.
     */
    private boolean isMissedFilter() {
        return callsFilter.equals(HistoryDefinitions.CallsFilter.MISSED);
    }

    /**
     * Back leaves delete mode and consumes the press. Outside delete mode it returns false so the
     * host handles back.
     */
    public boolean handleBackPressed() {
        if (isDeleteMode()) {
            exitDeleteMode();
            return true;
        }
        return false;
    }

    /**
     * Clears choices and redraws, rebinding the adapter only when switching back to no choice
     * mode. Empty state and actions are updated, and the new choice mode is applied in a posted
     * task after this pass.
     */
    private void setChoiceMode(final int choiceMode) {
        if (listView != null) {
            listView.clearChoices();
            refreshListView(choiceMode == AbsListView.CHOICE_MODE_NONE);
            updateEmptyState(false);
            updateActionBarActions();
            listView.post(new SetChoiceModeTask(this, choiceMode));
        }
    }

    /**
     * Each selected entry is removed from the adapter and deleted in history with its own
     * callback. Conference entries pass their CallListEntry, and all other entries are cast to
     * call items.
     */
    private void deleteSelectedEntries() {
        for (final RecentEntry entry : selectedEntries) {
            adapter.deleteEntry(entry);
            if (entry instanceof RecentConferenceEntryItem) {
                final CallListEntry conferenceEntry = ((RecentConferenceEntryItem) entry).getCallListEntry();
                recentController.deleteEntries(createDeleteHistoryCallback(), conferenceEntry);
            } else {
                final CallEntry callEntry = ((RecentCallEntryItem) entry).getCallEntry();
                recentController.deleteEntries(createDeleteHistoryCallback(), callEntry);
            }
        }
        updateActionBarActions();
    }

    /**
     * Enters delete mode only when the list has visible rows, and shows a toast otherwise. Long
     * press and pager swiping are turned off while selecting.
     */
    final void enterDeleteMode() {
        if (listView != null && listView.getChildCount() != 0) {
            listView.setOnItemLongClickListener(null);
            setSwipeAllowed(false);
            selectedEntries.clear();
            setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            // Showing the custom delete view on a visible action bar is what isDeleteMode checks,
            // so these calls define the mode.
            actionBar.setCustomView(R.layout.delete_view);
            actionBar.getCustomView().setOnClickListener(createRefreshListener());
            actionBar.setDisplayOptions(64);
            actionBar.setVisibility(View.VISIBLE);
            ActionBar parentActionBar;
            // Tablets use the parent fragment's action bar. Phones use the one the TabNavActivity
            // returns when made visible.
            if (DeviceUtils.isTabletDevice()) {
                parentActionBar = getParentActionBar(true);
            } else {
                parentActionBar = ((TabNavActivity) this.getActivity()).setActionBarVisible(true);
            }
            if (parentActionBar != null) {
                parentActionBar.setDisplayOptions(3);
                parentActionBar.setBackAction(createBackAction());
                parentActionBar.setTitleAlignment(2);
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_conversations_to_delete_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverses enterDeleteMode: restores long press and swiping, clears the selection, and resets
     * the choice mode and display options.
     */
    final void exitDeleteMode() {
        listView.setOnItemLongClickListener(this);
        setSwipeAllowed(true);
        selectedEntries.clear();
        setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        if (DeviceUtils.isTabletDevice()) {
            getParentActionBar(false);
        } else {
            ((TabNavActivity) this.getActivity()).setActionBarVisible(false);
        }

        actionBar.setDisplayOptions(32);

        // On devices with a permanent menu key the fragment's action bar is hidden again after
        // leaving delete mode.
        if (AppUtils.hasPermanentMenuKey()) {
            actionBar.setVisibility(View.GONE);
        }
    }

    private boolean isDeleteMode() {
        return actionBar != null
                && actionBar.getVisibility() == View.VISIBLE
                && actionBar.isCustomViewShown();
    }

    /**
     * Requires a parent fragment, because getParentFragment() is used without a null check. The
     * parent's action bar is shown or hidden according to activate and then returned.
     */
    private ActionBar getParentActionBar(final boolean activate) {
        ActionBar parentActionBar = null;
        final View viewGroup = getParentFragment().getView();

        if (viewGroup != null) {
            parentActionBar = (ActionBar) viewGroup.findViewById(R.id.ab_actionbar);
            parentActionBar.setVisibility(activate ? View.VISIBLE : View.GONE);
        }

        return parentActionBar;
    }

    /**
     * Only a CallsPagerFragment parent with a view pager has its swiping changed. Any other host
     * is left alone.
     */
    private void setSwipeAllowed(boolean allowSwipe) {
        if (getParentFragment() != null && getParentFragment() instanceof CallsPagerFragment) {
            CallsPagerFragment parentFragment = (CallsPagerFragment) getParentFragment();
            if (parentFragment.getViewPager() != null) {
                parentFragment.getViewPager().setAllowSwipe(allowSwipe);
            }
        }
    }

    private View.OnClickListener createRefreshListener() {
        return new RefreshClickListener(this);
    }

    /**
     * Flips the entry's membership in the selection, then rewrites the back action so its title
     * shows the new count. For example, picking a third entry makes it read "...: 3".
     */
    private void toggleEntrySelection(final Object item) {
        final RecentEntry entry = (RecentEntry) item;
        if (selectedEntries.contains(entry)) {
            selectedEntries.remove(entry);
        } else {
            selectedEntries.add(entry);
        }

        final ActionBar parentActionBar;
        if (DeviceUtils.isTabletDevice()) {
            parentActionBar = getParentActionBar(true);
        } else {
            final TabNavActivity activity = (TabNavActivity) this.getActivity();
            parentActionBar = activity.getTopActionBar();
        }

        parentActionBar.setBackAction(createBackAction());
        adapter.notifyDataSetChanged();
    }

    private ActionItem createBackAction() {
        return new ActionItem("Back")
                .setTitle(this.getString(R.string.selected_call_entries) + ": " + selectedEntries.size())
                .setListener(new ActionBarBackListener(this));
    }

    /**
     * Deletion must come before exit, because exitDeleteMode clears selectedEntries.
     */
    final void finishDeleteMode() {
        deleteSelectedEntries();
        exitDeleteMode();
    }

    /**
     * With notify true the adapter is set again, so the list rebuilds its rows. Without it, only
     * notifyDataSetChanged runs.
     */
    final void refreshListView(final boolean notify) {
        if (adapter != null) {
            if (notify && listView != null) {
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshEntries() {
        loadEntries();
    }

    /**
     * With nothing selected, a toast asks for a selection instead of opening the confirmation
     * dialog.
     */
    final void showDeleteSelectedDialog() {
        if (!selectedEntries.isEmpty()) {
            final DialogOptions.Builder dialogBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("Delete group chat")
                    .setSubtitle(CallLogFragment.this.getActivity().getString(R.string.call_delete_conversation_warning_title))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogCallIcon))
                    .setPositiveButton(getActivity().getString(R.string.call_delete_conversation_warning_text))
                    .addButton(getActivity().getString(R.string.dialog_continue), DialogButton.ButtonType.BUTTON_POSITIVE, new DeleteSelectedDialogCallback(CallLogFragment.this))
                    .addButton(getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new DismissDialogCallback(CallLogFragment.this));

            DialogManager.enqueue(dialogBuilder.build());
        } else {
            Toast.makeText(CallLogFragment.this.getActivity(), CallLogFragment.this.getActivity().getString(R.string.select_one_call_to_delete_toast), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isSelected(final RecentEntry item) {
        return selectedEntries.contains(item);
    }

    /**
     * Phones attach the action bar to this fragment, tablets skip that step. Both start with the
     * same display options and the current actions.
     */
    private void initActionBar() {
        if (getView() == null) {
            return;
        }
        actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar);
        if (actionBar != null) {
            if (!DeviceUtils.isTabletDevice()) {
                actionBar.attachToFragment(this, this);
            }
            actionBar.setDisplayOptions(32);
            updateActionBarActions();
        }
    }

    /**
     * Requires the adapter to exist. A non-empty list shows the bar with the multi-delete and
     * clear-log actions, and an empty list hides the bar and both actions.
     */
    final void updateActionBarActions() {
        if (actionBar != null) {
            final ActionBar.ActionListBuilder builder = actionBar.newRightActionsBuilder();
            if (!adapter.isEmpty()) {
                actionBar.setVisibility(View.VISIBLE);
                builder.addAction(createDeleteModeAction());
                builder.addAction(createClearLogAction());
            } else {
                actionBar.setVisibility(View.GONE);
                builder.hideAction("Multi delete mode");
                builder.hideAction("Clear log");
            }

            builder.dispatch();
        }
    }

    /**
     * Multi-delete and clear-log actions are never shown as icons. They stay in the overflow list,
     * each with its own listener.
     */
    private ActionItem createDeleteModeAction() {
        return new ActionItem("Multi delete mode")
                .setTitleResId(R.string.call_delete_conversation_warning_title)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new ActionBarListener(CallLogFragment.this));
    }

    private ActionItem createClearLogAction() {
        return new ActionItem("Clear log")
                .setTitleResId(R.string.recent_delete_warning_call_clear_log_title)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new ActionBarSecondListener(CallLogFragment.this));
    }

    /**
     * Refuses with a toast when the log is empty. Otherwise it asks for confirmation, and
     * ClearLogDialogCallback handles Continue.
     */
    final void showClearLogDialog() {
        if (adapter == null || adapter.isEmpty()) {
            Toast.makeText(getActivity(), R.string.call_call_log_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        final DialogOptions.Builder dialogBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Delete group chat")
                .setSubtitle(CallLogFragment.this.getActivity().getString(R.string.recent_delete_warning_call_clear_log_title))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                .setPositiveButton(getActivity().getString(R.string.recent_delete_warning_call_clear_log_text))
                .addButton(getActivity().getString(R.string.dialog_continue), DialogButton.ButtonType.BUTTON_POSITIVE, new ClearLogDialogCallback(this))
                .addButton(getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new NoOpDialogCallback(this));

        DialogManager.enqueue(dialogBuilder.build());
    }

    private HistoryAPI.DeleteHistoryCallback createDeleteHistoryCallback() {
        return new DeleteHistoryResultHandler(this);
    }

    /**
     * Each time this page's menu becomes visible, notifications held back by the adapter are
     * reloaded before the base class updates.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        if (visible && adapter != null) {
            adapter.reloadPendingNotifications();
        }

        super.setMenuVisibility(visible);
    }

    /**
     * Inside the calls pager, visibility is decided by the pager for this page's index. In any
     * other host the page always counts as visible.
     */
    public boolean isVisibleToUser() {
        if (getParentFragment() != null && getParentFragment() instanceof CallsPagerFragment) {
            final CallsPagerFragment parentFragment = (CallsPagerFragment) getParentFragment();
            return parentFragment.isFragmentVisible(fragmentIndex);
        } else {
            return true;
        }
    }

    /**
     * Refreshes entries on the UI thread, unless the activity is gone or finishing.
     */
    @Override
    public void onFinished() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new RefreshEntriesTask(CallLogFragment.this));
        }
    }

    @Override
    public void onCallStateChanged(Call.State state) {
    }

    /**
     * A finished call adds a history entry, so the fragment reloads on the UI thread. This happens
     * only while it still has a view and a live activity.
     */
    @Override
    public void onCallTerminated(Call call) {
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            getActivity().runOnUiThread(new ReloadFragmentTask(CallLogFragment.this));
        }
    }

    /**
     * Leaves delete mode when the menu is hidden, so no selection state remains while the page is
     * not shown.
     */
    @Override
    public void onMenuVisibilityChanged(boolean shown, boolean returning) {
        if (!shown && isDeleteMode()) {
            exitDeleteMode();
        }
    }
}
