/*
 * Drives the group chat screen for both RCS group chats and group SMS: it renders group messages,
 * file transfers, shared locations, participant changes and typing indicators into the message
 * adapter, and keeps the action bar, input form share actions and app guides in step with the
 * current GroupChatInfo. Group info arrives through showGroupInfo or showGroupInfoWithFlag, is
 * stored by setGroupChatInfo, and a refresh posted to the UI thread rebuilds the title, subtitle,
 * actions and avatar. Most action-bar and input updates are skipped while groupChatInfo is null or
 * multi-select is active. Event subscriptions are paired between subscribeEvents and
 * unsubscribeEvents. Dialog and action listeners call back into package-private methods and the
 * static helpers below.
 */
package com.calmetra.wmc.chats.ui;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ParticipantsEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.appguide.AppGuideController;
import com.calmetra.wmc.appguide.AppGuides;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.CapabilitiesController;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.entities.VolatileContact;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.store.StoreManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.EmoticonManager;
import com.calmetra.wmc.utils.FileTypes;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.ArrayList;
import java.util.List;

import obfuscated.CallStateListener;
import obfuscated.AppModuleManager;
import obfuscated.CallsController;
import obfuscated.ChatController;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.MuteNotification;
import obfuscated.ContactDisplayNames;
import obfuscated.QuickShareFragment;

/**
 * This fragment handles the group chat UI, the files and locations transferred in
 * this group chat, and the input form.
 */
public class GroupChatFragment extends ChatFragment implements DeviceUtils.ConnectivityListener, CallStateListener {

    /**
     * Group chat information
     */
    GroupChatInfo groupChatInfo;

    /**
     * Typing participants list
     */
    private final List<URI> typingParticipants = new ArrayList<URI>();

    /**
     * Static entry point that lets a callback object reach the parent class's
     * handleExternalActions. A call to super can only be made from inside this class, so the call
     * goes through handleExternalActionsInSuper.
     */
    static void dispatchExternalActions(GroupChatFragment fragment, String action, Bundle data) {
        fragment.handleExternalActionsInSuper(action, data);
    }

    /**
     * Static bridge that lets a dialog callback open the private group call picker with the
     * participants, maximum size and subject chosen in showConferenceCallDialog.
     */
    static void openGroupCallPicker(GroupChatFragment fragment, List<URI> participantsUris, int maxSize,
                                    String subject) {
        fragment.startGroupCallPicker(participantsUris, maxSize, subject);
    }

    /**
     * Static bridge that lets the mute option callbacks reach the private muteGroupChat. That
     * method also refreshes the mute action and the title icon.
     */
    static void applyMute(GroupChatFragment fragment, MuteNotification.Duration duration) {
        fragment.muteGroupChat(duration);
    }

    /**
     * TAG is set here so every log line from the inherited methods is labelled with this
     * fragment's name.
     */
    public GroupChatFragment() {
        TAG = "GroupChatFragment";
    }

    @Override
    public ChatEnums.ChatType getChatData() {
        // The chat type follows the live technology from the tech switch controller, so the same
        // group can report GROUP_SMS at one moment and GROUP_CHAT at another. Either XMS variant
        // selects GROUP_SMS and every other tech selects GROUP_CHAT.
        ChatMessage.Tech tech = techSwitchController.getTech();
        boolean xmsChat = tech == ChatMessage.Tech.TECH_XMS || tech == ChatMessage.Tech.TECH_XMSoIP;
        return xmsChat ? ChatEnums.ChatType.GROUP_SMS : ChatEnums.ChatType.GROUP_CHAT;
    }

    @Override
    protected void addMessageActions(List<ChatOptionChooserAdapter.ChoiceItem> options, BaseMessageEntry entry) {
        // The forwarding decision for this message entry is left to the location controller, which
        // receives the current contactUri.
        locationController.addForwardOption(getActivity(), this, options, entry, contactUri);
    }

    @Override
    protected void addEntryOptions(List<ChatOptionChooserAdapter.ChoiceItem> options, Entry entry) {
        // The option is offered only when the ConfigurationCache profile check passes and
        // supportsGroupActions holds, which requires known group info, a non-broadcast group and
        // file-transfer support.
        if (!ConfigurationCache.INSTANCE.isBlackbirdProfile() || !supportsGroupActions()) {
            return;
        }

        options.add(new ChatOptionChooserAdapter.ChoiceItem(getString(R.string.chat_dialog_notifications),
                new OpenGroupChatMessageCallback(this, entry)));
    }

    @Override
    protected void addLocationEntryOptions(List<ChatOptionChooserAdapter.ChoiceItem> options, Entry entry) {
        // Broadcast groups, a failed profile check or missing group actions add nothing. The entry
        // must be a LocationEntry, because it is cast without a check below.
        if (groupChatInfo.getType() == GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST
                || !ConfigurationCache.INSTANCE.isBlackbirdProfile() || !supportsGroupActions()) {
            return;
        }

        Location location = ((LocationEntry) entry).getData();
        // A location that FileTransferUtils reports as unavailable gets no option, so the callback
        // always receives a usable Location.
        if (!FileTransferUtils.isLocationUnavailable(location)) {
            options.add(new ChatOptionChooserAdapter.ChoiceItem(getString(R.string.chat_dialog_notifications),
                    new OpenLocationCallback(this, location)));
        }
    }

    @Override
    protected void addFileEntryOptions(List<ChatOptionChooserAdapter.ChoiceItem> options, Entry entry) {
        // This uses the same gate as the location options. The entry must be a FileTransferEntry,
        // because it is cast without a check.
        if (groupChatInfo.getType() == GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST
                || !ConfigurationCache.INSTANCE.isBlackbirdProfile() || !supportsGroupActions()) {
            return;
        }

        FileTransferInfo fileTransfer = ((FileTransferEntry) entry).getData();
        // Failed transfers get no option. Any other state, including one still in progress, gets
        // the option.
        if (!FileTransferUtils.isTransferFailed(fileTransfer)) {
            options.add(new ChatOptionChooserAdapter.ChoiceItem(getString(R.string.chat_dialog_notifications),
                    new OpenFileTransferCallback(this, fileTransfer)));
        }
    }

    @Override
    public void showLocation(Location location) {
        // Events can arrive before the adapter exists. In that case they are dropped here and not
        // queued.
        if (messageAdapter != null) {
            messageAdapter.updateOrAddLocation(new LocationEntry(location),
                    true, true);
        }
    }

    @Override
    public void showFileTransfer(final FileTransferInfo fileTransfer) {
        if (messageAdapter != null) {
            // A transfer counts as pending while it is idle or queued. A sticker always counts as
            // pending, whatever its state, and that flag goes to the adapter with the entry.
            boolean isPending = fileTransfer.getState() == FileTransferInfo.State.FT_STATE_IDLE
                    || fileTransfer.getState() == FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE
                    || FileTypes.isSticker(fileTransfer.getFileType());

            // Only the file name part of the stored path is checked, so a name ending that
            // FileTypes treats as a vCard is rendered as a contact card and not as a generic file.
            String filePath = FileStore.filename(fileTransfer.getFilePath());
            if (FileTypes.isVcardFileName(filePath)) {
                messageAdapter.updateOrAddVCardShare(new FileTransferEntry(fileTransfer),
                        isPending, true);
            } else {
                messageAdapter.updateOrAddFileTransfer(new FileTransferEntry(fileTransfer),
                        isPending, true);
            }
        }
    }

    @Override
    public void showChatMessage(ChatMessage message) {
    }

    @Override
    public void hideChatMessage(ChatMessage message) {
    }

    @Override
    public void showGroupMessage(GroupChatMessage message) {
        // Logs the sender URI and the message in full before the message reaches the adapter.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "addGroupChatMessage. uri=" + message.getFrom() + "; message=" + message);

        // The alias is copied before the entry is built, so participant-based names pick up the
        // sender's latest alias.
        copySenderAliasToParticipant(message);

        if (messageAdapter != null) {
            // Adds or updates the entry with both flags set to true. hideGroupMessage passes false
            // as the first flag for the same entry type.
            messageAdapter.updateOrAddGroupMessage(new GroupChatMessageEntry(message),
                    true, true);

            // Refresh the delete action once the first message is shown
            if (messageAdapter.countAllEntries() - 1L == 0L) {
                // The adapter count is checked after the add, so a count of exactly 1 means this
                // was the first entry. Only then does the multi-delete action need to appear.
                updateMultiDeleteAction();
            }
        }
    }

    @Override
    public void hideGroupMessage(GroupChatMessage message) {
        // Like showGroupMessage, but the entry is updated with the first flag set to false, and
        // the multi-delete action is not revisited.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "updateGroupChatMessage. uri=" + message.getFrom() + "; message=" + message);

        copySenderAliasToParticipant(message);

        if (messageAdapter != null) {
            messageAdapter.updateOrAddGroupMessage(
                    new GroupChatMessageEntry(message), false, true);
        }
    }

    /**
     * Copies the alias of the message sender to the participant URI with the
     * same username.
     */
    private void copySenderAliasToParticipant(GroupChatMessage message) {
        // Does nothing until group info is known or when the sender has no alias. Matching is by
        // username only, and the first matching participant wins. Its URI object inside
        // groupChatInfo is changed in place, so any other code holding that URI sees the new
        // alias. Example: a sender with username 12345 and alias Ana sets alias Ana on the
        // participant whose username is 12345.
        if (groupChatInfo != null) {
            URI messageSourceUri = message.getFrom();
            if (!TextUtils.isEmpty(messageSourceUri.getAlias())) {
                for (GroupChatParticipant groupParticipant : groupChatInfo.getParticipants()) {
                    URI participantUri = groupParticipant.getUri();

                    if (TextUtils.equals(participantUri.getUsername(),
                            messageSourceUri.getUsername())) {
                        participantUri.setAlias(messageSourceUri.getAlias());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void showPaths(List<String> mediaPaths) {
        if (messageAdapter != null) {
            // The list passed in is used as network ids. Every adapter message with a matching id
            // is removed.
            messageAdapter.removeMessagesByNetworkId(mediaPaths);
        }
        // Runs even when the adapter is null, so the multi-delete action is rechecked after any
        // removal.
        updateMultiDeleteAction();
    }

    @Override
    public void showGroupInfo(GroupChatInfo groupInfo) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onEventGroupChatUpdated gcInfo="
                + ToStringHelper.toGroupChatInfoString(groupInfo));

        // Collects the URIs of all participants in the new info for the presence subscription.
        ArrayList<URI> participants = new ArrayList<URI>();
        for (GroupChatParticipant cp : groupInfo.getParticipants()) {
            participants.add(cp.getUri());
        }

        // The existing presence listener is removed before the new list is registered, so
        // participants who left stop being watched.
        PresenceManager.getInstance().removeContactListener(this);

        // Subscribe presence events for all participants
        PresenceManager.getInstance().addContactListener(this, participants);

        // setGroupChatInfo registers the same participant list with PresenceManager again before
        // it stores the info.
        setGroupChatInfo(groupInfo);
    }

    @Override
    public void showUri(URI participantUri) {
        // Intentionally left empty
    }

    @Override
    public void showGroupInfoWithFlag(GroupChatInfo groupInfo, boolean isGCRecentEntry) {
        // The boolean flag is ignored. The info is stored, then pending contact lookups are
        // cancelled and restarted for the new participant list.
        setGroupChatInfo(groupInfo);
        cancelContactRequests();
        requestContacts();
    }

    @Override
    public void hideUri(URI participantUri) {
        // Despite the method name, this path marks a participant as typing. The contains check
        // keeps the list free of duplicates, so one URI is named once.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "showTyping participantUri=" + participantUri);
        if (!typingParticipants.contains(participantUri)) {
            typingParticipants.add(participantUri);
        }
        showTypingParticipants();
    }

    @Override
    public void markUriSent(URI participantUri) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "hideTyping participantUri=" + participantUri);
        // When the last typing participant leaves the list, the typing text is replaced by the
        // last message. Otherwise the shorter list is shown again.
        typingParticipants.remove(participantUri);
        if (typingParticipants.size() == 0) {
            refreshLastMessage();
        } else {
            showTypingParticipants();
        }
    }

    /**
     * Shows which participants are typing
     */
    private void showTypingParticipants() {
        // Callers only reach this with at least one typing participant.
        CharSequence participantList;
        // A single typing participant is shown with the singular is-typing string.
        if (typingParticipants.size() == 1) {
            participantList = formatParticipantName(typingParticipants.get(0));
            updateLastMessageText(participantList, getString(R.string.chat_is_typing));
        } else {
            // For several participants, ", " separates each name, " and " goes before the last
            // one, and a trailing space ends the list. Example: A, B, C gives "A, B and C "
            // followed by the are-typing string. Two names give "A and B ".
            StringBuilder participantsNames = new StringBuilder();
            for (int i = 0; i < typingParticipants.size(); i++) {
                participantList = formatParticipantName(typingParticipants.get(i));
                participantsNames.append(participantList);
                if (i == typingParticipants.size() - 1) {
                    participantsNames.append(" ");
                } else if (i == typingParticipants.size() - 2) {
                    participantsNames.append(" and ");
                } else {
                    participantsNames.append(", ");
                }
            }

            updateLastMessageText(participantsNames.toString(),
                    getString(R.string.chat_are_typing));
        }
    }

    /**
     * Formats the participant display name.
     */
    private CharSequence formatParticipantName(URI uri) {
        // The display name comes from ContactDisplayNames using only the URI, so the alias copied
        // by copySenderAliasToParticipant can take effect here.
        return ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(uri));
    }

    @Override
    public void showParticipants(GroupChatParticipantsBundle participantsBundle) {
        // Logs the bundle and its state before any change is made.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "updateParticipant. participants="
                + participantsBundle + ";state=" + participantsBundle.getState());

        // Group info is refreshed on every participant change, whatever its state, so the title,
        // subtitle and avatar follow the membership.
        messageSender.refreshGroupInfo(false);

        // groupChatInfo is read without a null check, so it must be set before participant events
        // arrive. Only added, invited and left states of non-broadcast groups produce a visible
        // history entry.
        if (groupChatInfo.getType() != GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST
                && (participantsBundle.getState() == GroupChatParticipant.GroupChatParticipantState.GCP_STATE_ADDED
                || participantsBundle.getState() == GroupChatParticipant.GroupChatParticipantState.GCP_STATE_INVITED
                || participantsBundle.getState() == GroupChatParticipant.GroupChatParticipantState.GCP_STATE_LEFT)
                && messageAdapter != null) {
            // The peers are copied into a new list, so the entry does not share the bundle's
            // collection.
            ArrayList participants = new ArrayList<>(
                    participantsBundle.getPeers());
            // The state is stored by its enum ordinal, so reordering GroupChatParticipantState
            // would change how stored entries are read. Creation time is now, but ordering uses
            // the bundle's history order and timestamp set next.
            ParticipantsEntry participantsEntry = new ParticipantsEntry(participants,
                    participantsBundle.getState().ordinal(), AppUtils.now());
            participantsEntry.setHistoryOrder(participantsBundle.getHistoryOrder());
            participantsEntry.setHistoryTimestamp(participantsBundle.getHistoryTimestamp());
            messageAdapter.updateOrAddParticipantMessage(participantsEntry, true);
        }
    }

    @Override
    public void onInputReady() {
        super.onInputReady();
        // Once the input is ready, pending content is shared into this group using the current
        // chat type and tech. groupChatInfo may still be null here.
        fileTransferController.shareToGroup(getChatData(),
                techSwitchController.getTech(), groupChatInfo);
    }

    @Override
    protected void subscribeEvents() {
        // Super runs first, then each group-specific controller subscribes. unsubscribeEvents
        // undoes each of these steps.
        super.subscribeEvents();

        messageSender.subscribeGroupEvents();
        chatDraftManager.subscribeEvents();
        fileTransferController.setListener(this);
        // The file transfer controller gets this fragment as listener before it subscribes for the
        // chat URI, so the first events already have a receiver.
        fileTransferController.subscribeEventsFor(contactUri);
        locationController.subscribeLocationEvents(contactUri);
        chatConfig.registerListeners();

        // App guides resume only once group info is known, because the guide types depend on the
        // group's type and state.
        if (groupChatInfo != null) {
            appGuide.resume();
        }

        resumeCapabilityObserver();

        // Registers for connectivity changes, which drive the not-connected rollout in
        // onConnectivityChanged.
        DeviceUtils.subscribeConnectivityEvents(this);
    }

    @Override
    protected void unsubscribeEvents() {
        super.unsubscribeEvents();

        // Clear send request states
        messageSender.unsubscribeGroupEvents();
        // Mirrors subscribeEvents. The capability observer and connectivity listener are also
        // stopped, so no callbacks reach a paused fragment.
        chatDraftManager.unsubscribeEvents();
        fileTransferController.unsubscribeEvents();
        locationController.unsubscribeLocationEvents(contactUri);
        chatConfig.unregisterListeners();
        stopCapabilityObserver();

        DeviceUtils.unsubscribeConnectivityEvents(this);

        // appGuide is paused here even when it was never resumed because group info was missing.
        appGuide.pause();
    }

    @Override
    protected void requestContacts() {
        // Without group info there are no participants to watch, so nothing is requested. The
        // participant list is turned into an array for watchUris.
        if (groupChatInfo != null) {
            List<URI> participants = ChatUtils.getParticipantUris(groupChatInfo);
            contactsSubscriber.watchUris(participants.toArray(new URI[participants.size()]));
        }
    }

    private void resumeCapabilityObserver() {
        // Capabilities of all participants are subscribed without any wider resume action. Nothing
        // happens before group info is set.
        if (groupChatInfo != null) {
            capabilityObserver.resume(ChatUtils.getParticipantUris(groupChatInfo),
                    CapabilitiesController.ResumeAction.RESUME_ACTION_SUBSCRIBE_ONLY);
        }
    }

    private void stopCapabilityObserver() {
        capabilityObserver.stop();
    }

    /**
     * Restarts the capability subscription for the participants
     */
    final void restartCapabilityObserver() {
        // Stopping before resuming keeps two subscriptions from being active at once.
        stopCapabilityObserver();
        resumeCapabilityObserver();
    }

    @Override
    protected void initControllers(Bundle savedInstanceState) {
        // Super runs first, so its controllers exist before the capability observer and chat
        // config are created with this fragment as listener.
        super.initControllers(savedInstanceState);
        // Create capabilities callbacks
        capabilityObserver = new CapabilitiesController(this);

        // Only the third argument is given, with this fragment. All other arguments are null.
        chatConfig = new CallsController(null, null, this, null, null, null);
    }

    @Override
    protected void initViewState(Bundle savedInstanceState) {
        // The listener is attached to the input form's state events with the form passed along.
        // The parent's initViewState is not called.
        ChatInputFormFragment inputForm = getInputForm();
        inputForm.subscribeFragmentStateEvents(new UnsubscribeStateListener(this, inputForm));
    }

    @Override
    protected void initConversation() {
        // Requests group info with the flag set to true. The answer arrives later through
        // showGroupInfo or showGroupInfoWithFlag.
        messageSender.refreshGroupInfo(true);
    }

    @Override
    public void onSendEnabledChanged(boolean isSendEnabled) {
        // The flag for whether sending is enabled doubles as the typing state sent to the group,
        // so a non-empty draft reports typing.
        messageSender.sendGroupTypingState(isSendEnabled);
    }

    public static GroupChatFragment newInstance(URI destinationUri) {
        final GroupChatFragment fragment = new GroupChatFragment();
        // The bundle is sized for one entry, the destination URI, stored as a Serializable under
        // the phone-number extra key.
        final Bundle args = new Bundle(1);
        args.putSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", destinationUri);
        fragment.setArguments(args);

        return fragment;
    }

    public static GroupChatFragment newInstance(String action, Bundle data) {
        final GroupChatFragment fragment = new GroupChatFragment();
        // This variant passes the action and its data to the parent's setArguments overload and
        // stores no destination URI.
        fragment.setArguments(action, data);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty or missing adapter loads the recent page. Otherwise the chat reloads at least
        // one page, or as many entries as are visible if more. Example: with a page size of 20, 12
        // visible entries reload 20 and 35 visible entries reload 35.
        if (messageAdapter == null || messageAdapter.isEmpty()) {
            loadRecentMessages();

        } else {
            long chatIdsCount = messageAdapter.countVisibleEntries() < ChatController.chatPageSize ? ChatController.chatPageSize
                    : messageAdapter.countVisibleEntries();
            loadMessagesCount(chatIdsCount);
        }

        // Enable photo loader
        if (thumbnailLoader != null) {
            ReportManagerAPI.debug(TAG, "set exit task early to false");
            // The thumbnail loader is allowed to finish its tasks again after onPause set it to
            // exit early.
            thumbnailLoader.setExitTasksEarly(false);
        } else {
            ReportManagerAPI.error(TAG,
                    "null image worker, impossible to set exit task early to false");
        }

        // Typing events may be missed while paused, so the list is cleared instead of leaving
        // stale names.
        typingParticipants.clear();

        // The store listener is tied to the sticker-share flag. onPause removes it under the same
        // flag.
        if (CapabilityFlags.isStickerShareGroupEnabled()) {
            StoreManager.getInstance().addListener(this);
        }

        // Rebuilds the delete, group call, share and mute actions, unless multi-select is active.
        refreshChatUi();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (thumbnailLoader != null) {
            ReportManagerAPI.debug(TAG, "set exit task early");
            // Tells the thumbnail loader to exit its tasks early while the fragment is not
            // visible.
            thumbnailLoader.setExitTasksEarly(true);
        } else {
            ReportManagerAPI.error(TAG, "null image worker, impossible to set exit task early");
        }

        if (CapabilityFlags.isStickerShareGroupEnabled()) {
            StoreManager.getInstance().removeListener(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The open action bar list dialog is cancelled because its layout belongs to the old
        // configuration. Share actions are then rebuilt for the new one.
        DialogManager.cancelDialog("Action bar list");
        updateInputShareActions();

        // Revalidates the on display AppGuides
        if (appGuide.isDestroyed()) {
            // A destroyed guide controller cannot be resumed, so a new one is built on the current
            // view.
            appGuide = new AppGuideController(this, getView());
        }

        if (DeviceUtils.isTabletDevice()) {
            // Tablets resume with a delay and the flag set to false. Phones resume at once.
            appGuide.resumeWithDelay(false);

        } else {
            appGuide.resume();
        }
    }

    @Override
    protected void setupActionBar() {
        // Only the multi-delete action is set up here. The full action bar is built by
        // setupChatActionBar once group info arrives.
        updateMultiDeleteAction();
    }

    @Override
    protected ChatInputFormFragment.Builder createInputFormBuilder() {
        // The input limit is the one-to-many size from the configuration, and the hint is shown
        // while group chat input is disabled.
        ChatInputFormFragment.Builder inputBuilder = new ChatInputFormFragment.Builder()
                .setCharCounter(true)
                .setEmoticons(true)
                .setSendButton(true)
                .setMaxInputCharacters(ConfigurationCache.INSTANCE.getMaxOneToManySize())
                .setChatDisabledHint(R.string.chat_input_gc_offline_placeholder);

        return inputBuilder;
    }

    @Override
    public boolean onSendMessage(String message) {
        // Starts as false, so an intercepted SMS or an empty message returns false.
        boolean sendSuccessful = false;
        ChatMessage.Tech serviceType = techSwitchController.getTech();
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "sendMessage. mContactUri=" + contactUri + "; tech=" + serviceType);

        // Intercept messages for default sms app
        if (!DeviceUtils.isTabletDevice() && TechUtils.isXmsOnly(serviceType)
                && AppModuleManager.getInstance().getBooleanArgument(
                "Configurations", "intercept_sms")) {
            if (!KitKatHelper.isDefaultSmsApp(getActivity())) {
                showKitKatSmsRollout();
                return sendSuccessful;
            }
            hideKitKatSmsRollout();
        }

        // Empty text skips sending, the typing reset and the connection check.
        if (!TextUtils.isEmpty(message)) {
            sendSuccessful = messageSender.sendGroupChatMessage(message);

            // The not-connected rollout applies only to non-XMS-file tech, and only after a send
            // that reported success while the control connection is down.
            if (!TechUtils.isXmsFileTech(serviceType) && sendSuccessful) {
                if (!ControlManager.getInstance().isConnected()) {
                    showNotConnectedRollout();
                }
            }

            // Typing is cleared after each send attempt. The method then reports true for any
            // non-empty message, even if sendGroupChatMessage returned false.
            messageSender.sendGroupTypingState(false);
            sendSuccessful = true;
        }
        return sendSuccessful;
    }

    @Override
    public void onTechChanged(ChatMessage.Tech serviceType, int error) {
        super.onTechChanged(serviceType, error);
        // After super handles the tech switch, the share actions are rebuilt, since the actions on
        // offer depend on the tech.
        updateInputShareActions();
    }

    @Override
    public void onConnectivityChanged(boolean connected, boolean changed) {
        // Only the current state matters. The changed flag is not read, so the rollout is set
        // again on every event.
        if (connected) {
            hideNotConnectedRollout();
        } else {
            showNotConnectedRollout();
        }
    }

    /**
     * Chat notification update. Updates the UI when notifications are enable or
     * disable.
     */
    public void onNotificationUpdate(String notificationMode, boolean nodifyUi,
                                     boolean isBackgroundColorSame) {
        // The no-notifications rollout appears only when both conditions hold: the background flag
        // is set and the mode matches NOTIFICATION_BAR, ignoring case. Otherwise it is hidden only
        // when nodifyUi is true, and left as it is when false.
        if (isBackgroundColorSame && notificationMode
                .equalsIgnoreCase(BaseMessageEntry.NotificationMode.NOTIFICATION_BAR.toString())) {
            showNoNotificationsRollout();
        } else if (nodifyUi) {
            hideNoNotificationsRollout();
        }
    }

    @Override
    protected void setupChatActionBar() {
        ActionBar actionBar = getChatActionBar();
        // Phones use a display options value one higher than tablets and also get a back action.
        // Tablets instead get a left margin on the title icon.
        int displayOptions = 38;
        if (!DeviceUtils.isTabletDevice()) {
            displayOptions = 39;
            actionBar.setBackAction(createBackAction());
        } else {
            actionBar.setTitleIconMargins(
                    getResources().getDimensionPixelSize(R.dimen.action_bar_padding_left), 0, 0, 0);
        }
        actionBar.setDisplayOptions(displayOptions);

        ActionBar.ActionListBuilder rightActionsBuilder = actionBar.newRightActionsBuilder();
        // Leave and mute apply only to RCS groups. A closed group hides both by the string ids the
        // items were created with, so those ids must stay in sync with createLeaveAction and
        // createMuteAction.
        if (groupChatInfo != null && groupChatInfo.getType() == GroupChatInfo.GroupChatType.GC_TYPE_RCS) {
            if (groupChatInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_CLOSED) {
                // These IDs are the same strings given to the ActionItems built in
                // createLeaveAction and createMuteAction.
                rightActionsBuilder.hideAction("Leave group chat");
                rightActionsBuilder.hideAction("Mute GroupChat");
            } else {
                rightActionsBuilder.addAction(createLeaveAction());
            }
        }

        // messageAdapter is read without a null check here, so it must exist by the time the
        // action bar is built.
        if (!isMultiSelectActive() && messageAdapter.hasDisplayableEntries()) {
            rightActionsBuilder.addAction(createMultiDeleteAction());
        } else {
            rightActionsBuilder.hideAction("Multi delete mode");
        }

        // Delete, view participants and background are added for every group type. They have no
        // condition.
        rightActionsBuilder
                .addAction(createDeleteAction())
                .addAction(createViewParticipantsAction())
                .addAction(createBackgroundAction());

        // Show "Show us on map" action if needed
        if (isShowOnMapAvailable()) {
            rightActionsBuilder.addAction(createShowOnMapAction());
        }
        rightActionsBuilder.dispatch();

        // The overflow menu order comes from ActionOrderComparator instead of the order the
        // actions were added in.
        actionBar.setOverflowActionsComparator(new ActionOrderComparator(this));

        // Also adds the group call and mute actions and refreshes the share actions, unless
        // multi-select is active.
        refreshChatUi();
    }

    /**
     * Set the group chat avatar
     */
    private void setAvatar(GroupChatInfo groupChatInfo) {
        ActionBar actionBar = getChatActionBar();

        // Shape and fallback both come from the same chat_avatar_style attribute. The grid is
        // built from all participant URIs and drawn into the action bar title icon.
        AvatarGridBuilder2.AvatarParams avatarParams = new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                .addUris(ChatUtils.copyUriList(ChatUtils.getParticipantUris(groupChatInfo)));
        AvatarGridBuilder2.showInView(avatarParams, actionBar.getTitleIconView());
    }

    @Override
    protected void deleteConversation() {
        ReportManagerAPI.debug(TAG, "deleteConversation. " + contactUri);
        // Without an input form nothing is deleted. With one, the draft text is cleared first, so
        // no draft survives the deleted chat.
        ChatInputFormFragment inputForm = getInputForm();
        if (inputForm == null) {
            ReportManagerAPI.warn(TAG, "deleteConversation. Invalid input form");
        } else {
            inputForm.setInputText("");
            // The deletion runs through GroupChatAPI, and its outcome reaches
            // DeleteHistoryCallback later.
            GroupChatAPI.deleteGroupChat(new DeleteHistoryCallback(this), contactUri);
        }
    }

    @Override
    protected void refreshChatUi() {
        // Nothing is refreshed while multi-select is active. hideDeleteLayout rebuilds the title
        // and actions through refreshGroupChatUi afterwards.
        if (!isMultiSelectActive()) {
            updateMultiDeleteAction();
            updateGroupCallAction();
            updateInputShareActions();
            showMuteAction();
        }
    }

    /**
     * Shows the group call action when group calls are available
     */
    private void updateGroupCallAction() {
        // Does nothing before the action bar exists. The group call action is added while
        // conferencing is enabled and hidden by its id otherwise.
        ActionBar actionBar = getChatActionBar();
        if (actionBar != null) {
            ActionBar.ActionListBuilder rightActionsBuilder = actionBar.newRightActionsBuilder();
            if (CapabilityFlags.isConferenceEnabled()) {
                rightActionsBuilder.addAction(createGroupCallAction());
            } else {
                rightActionsBuilder.hideAction("Group call");
            }
            rightActionsBuilder.dispatch();
        }
    }

    /**
     * Shows or hides the multi delete action
     */
    private void updateMultiDeleteAction() {
        // Uses the same rule as setupChatActionBar: the action shows only outside multi-select and
        // when the adapter has displayable entries.
        ActionBar actionBar = getChatActionBar();
        if (actionBar != null) {
            ActionBar.ActionListBuilder rightActionsBuilder = actionBar.newRightActionsBuilder();
            if (!isMultiSelectActive() && messageAdapter.hasDisplayableEntries()) {
                rightActionsBuilder.addAction(createMultiDeleteAction());
            } else {
                rightActionsBuilder.hideAction("Multi delete mode");
            }
            rightActionsBuilder.dispatch();
        }
    }

    private ActionItem createGroupCallAction() {
        // The string "Group call" is the id that hideAction uses in updateGroupCallAction, so the
        // two must match. The icon is shown on the bar itself.
        return new ActionItem("Group call")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCallIconChat))
                .setShowIcon(true)
                .setTitleResId(R.string.conference_call_group_call)
                .setListener(new GroupCallActionListener(this));
    }

    /**
     * Stores the group chat info, subscribes the participants' presence and
     * refreshes the UI.
     */
    private void setGroupChatInfo(GroupChatInfo groupChatInfo) {
        // A fragment that is not added, is detached, or has a finishing activity keeps its old
        // info. Nothing is stored or refreshed.
        if (!isAdded() || isDetached() || getActivity().isFinishing()) {
            ReportManagerAPI.warn(TAG, "invalid activity state, returning");
            return;
        }

        this.groupChatInfo = groupChatInfo;

        // Builds the participant URI list for the presence subscription.
        final ArrayList<URI> participantsUris = new ArrayList<>();
        for (GroupChatParticipant p : groupChatInfo.getParticipants()) {
            participantsUris.add(p.getUri());
        }

        // Subscribe presence events for all participants
        PresenceManager.getInstance().addContactListener(this, participantsUris);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "Group chat with subject=" + this.groupChatInfo.getSubject()
                + ";tech=" + this.groupChatInfo.getType() + ";state="
                + this.groupChatInfo.getState());

        // runOnUiThread runs the refresh on the main thread, whichever thread delivered the info.
        // The refresh then calls refreshGroupChatUi.
        getActivity().runOnUiThread(new GroupChatRefreshRunnable(this));
    }

    /**
     * Sends a pending broadcast message and updates the action bar title,
     * subtitle, actions and avatar.
     */
    final void refreshGroupChatUi() {
        // The refresh needs a live activity, an inflated view and group info, and returns quietly
        // if any is missing.
        if (getActivity() == null || getView() == null || groupChatInfo == null) {
            return;
        }

        // A broadcast group that was opened with the send-message extra and has an initial message
        // sends it here. initialMessage is then cleared, so later refreshes do not send it twice.
        boolean sendMessage = getActivity().getIntent().getBooleanExtra(
                "com.singtel.wavee.release.intent.extra.CHAT_SEND_MESSAGE", false);
        if (groupChatInfo.getType() == GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST
                && !TextUtils.isEmpty(initialMessage)
                && sendMessage) {
            onSendMessage(initialMessage);
            initialMessage = "";
        }

        // If multi select mode is disabled, update the contact information
        if (!isMultiSelectActive()) {
            // The subject is formatted by ChatManager and then turned into a spannable string with
            // emoticons sized for the title.
            String title = ChatManager.getInstance().formatSubject(groupChatInfo.getSubject());
            SpannableString titleChars = EmoticonManager.getInstance()
                    .toSpannable(getActivity(),
                            title, R.dimen.emoticon_title);
            ActionBar actionBar = getChatActionBar();
            if (groupChatInfo.getType() == GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST) {
                // Broadcast groups show a fixed title instead of their subject and skip the share
                // action refresh.
                actionBar.setTitle(R.string.recent_start_sms_broadcast);
            } else {
                actionBar.setTitle(titleChars);
                updateInputShareActions();
            }
            // The subtitle count is the participant list size plus one. Example: 3 participants
            // show 4.
            actionBar.setSubtitle(getString(R.string.group_chat_participants_number,
                    groupChatInfo.getParticipants().size() + 1));
            updateMuteIcon();
            actionBar.setTitleColor(CompatUtils.getColorCompat(BaseActivity
                    .getThemeAttributeResourceId(R.attr.chatActionBarTitleColor)));
            actionBar.setSubtitleColor(CompatUtils.getColorCompat(BaseActivity
                    .getThemeAttributeResourceId(R.attr.chatActionBarTitleColor)));
            // Tapping the title opens the info screen through OpenInfoActionListener. The action
            // bar and the avatar are then rebuilt.
            actionBar.setTitleAction(new OpenInfoActionListener(this));
            setupChatActionBar();
            setAvatar(groupChatInfo);
        }
    }

    @Override
    public void handleExternalActions(String action, Bundle data) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "handleExternalActions. Action: " + action
                + "; Extras: " + ToStringHelper.toBundleString(data));
        // While the arguments are still unread, handling is put off until the input form reports
        // its state. IntentHandlerCallback then gets the action and data, and nothing happens here
        // when no input form exists. Once the arguments are read, nothing is done.
        if (!argumentsRead) {
            ChatInputFormFragment inputFragment = getInputForm();
            if (inputFragment != null) {
                inputFragment.subscribeFragmentStateEvents(new IntentHandlerCallback(this, data,
                        action, inputFragment));
            }
        }
    }

    /**
     * Returns the current group chat info.
     */
    public GroupChatInfo getGroupChatInfo() {
        return groupChatInfo;
    }

    /**
     * Verifies if the group is not a broadcast and supports file transfer
     */
    public boolean supportsGroupActions() {
        GroupChatInfo groupChatInfo = getGroupChatInfo();
        // Broadcast groups never support group actions, whatever their capabilities.
        return groupChatInfo != null
                && groupChatInfo.getType() != GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST
                && CapabilityFilters.supportsFeature(groupChatInfo, ServiceFeature.FILE_TRANSFER);
    }

    /**
     * Mutes the group chat for the given duration.
     *
     * @param duration Mute duration
     */
    private void muteGroupChat(MuteNotification.Duration duration) {
        ReportManagerAPI.debug(TAG, "mute groupchat for uri: " + contactUri + " time: " + duration);

        // The mute is stored through ChatManager. The action is rebuilt so its title switches to
        // unmute, and the title icon is added.
        ChatManager.getInstance().muteGroupChat(contactUri, duration);
        showMuteAction();
        updateMuteIcon();
    }

    /**
     * Shows the mute action for open RCS group chats.
     */
    private void showMuteAction() {
        ActionBar actionBar = getChatActionBar();
        // Mute applies only to open RCS groups. Other groups, missing info or a missing action bar
        // leave the actions as they are.
        if (actionBar == null || groupChatInfo == null
                || groupChatInfo.getType() != GroupChatInfo.GroupChatType.GC_TYPE_RCS
                || groupChatInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_CLOSED) {
            return;
        }

        actionBar.newRightActionsBuilder()
                .addAction(createMuteAction())
                .dispatch();
    }

    /**
     * Creates the mute or unmute action, depending on the current mute state
     */
    private ActionItem createMuteAction() {
        // The mute state is read when the item is built and is passed to the listener. The item
        // therefore has to be rebuilt after every mute change, which muteGroupChat and
        // onUnmuteConfirmed do through showMuteAction.
        boolean muted = ChatManager.getInstance().isChatMuted(contactUri);
        // A muted chat offers the unmute title, and the listener is given the same state, so the
        // choice between options and confirmation matches the title.
        int titleResId = muted ? R.string.chat_more_option_unmute_group_chat
                : R.string.chat_more_option_mute_group_chat;
        // The id "Mute GroupChat" is hidden by setupChatActionBar for closed groups. The action
        // lives only in the overflow menu.
        return new ActionItem("Mute GroupChat")
                .setTitleResId(titleResId)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new MuteActionListener(this, muted));
    }

    /**
     * Unmutes the group chat. Called when the unmute action is confirmed
     */
    final void onUnmuteConfirmed() {
        // On failure only a warning is logged, and the action and icon keep showing the muted
        // state.
        if (ChatManager.getInstance().unmuteGroupChat(contactUri)) {
            ReportManagerAPI.debug(TAG, "unmuted groupchat with success: " + contactUri);

            // Update action bar
            showMuteAction();
            updateMuteIcon();
        } else {
            ReportManagerAPI.warn(TAG, "error unmuting groupchat");
        }
    }

    /**
     * Shows the mute icon next to the title when the group chat is muted
     */
    private void updateMuteIcon() {
        // The action bar is used without a null check. Passing 0 for both drawable and padding
        // clears the icon.
        ActionBar actionBar = getChatActionBar();

        // Check if the conversation is muted
        if (ChatManager.getInstance().isChatMuted(contactUri)) {
            actionBar.setTitleCompoundDrawable(
                    BaseActivity.getThemeAttributeResourceId(R.attr.groupChatMuteIcon),
                    getResources()
                            .getDimensionPixelSize(R.dimen.chat_group_title_icon_padding));
        } else {
            actionBar.setTitleCompoundDrawable(0, 0);
        }
    }

    /**
     * Shows an alert to present that the "Show us on map" is not available
     * without locations
     */
    final void showNoLocationsAlert() {
        // A detached fragment logs an error and shows no dialog.
        if (getActivity() == null) {
            ReportManagerAPI.error(TAG, "null activity impossible to show dialog");
            return;
        }

        // A single-button, low-priority dialog. OK only dismisses it through
        // DialogDismissCallback.
        DialogOptions.Builder dialogConfig = new DialogOptions.Builder(
                DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Dialog show us on map")
                .setSubtitle(getString(R.string.group_chat_show_us_on_map))
                .setPositiveButton(getString(R.string.group_chat_show_us_on_map_no_locations));
        dialogConfig.addButton(getString(R.string.dialog_ok),
                DialogButton.ButtonType.BUTTON_POSITIVE,
                new DialogDismissCallback(this));

        DialogManager.enqueue(dialogConfig.build());
    }

    /**
     * Updates the input form share actions for the group participants.
     */
    final void updateInputShareActions() {
        // Ensure we are not in multi select mode and group chat info is
        // up-to-date
        if (!isMultiSelectActive() && contactUri != null && groupChatInfo != null) {
            // The share actions use the current tech, the participant URIs, the chat type and the
            // group info. A missing input form skips the update.
            ChatInputFormFragment inputFragment = getInputForm();
            if (inputFragment != null) {
                inputFragment.updateShareActions(techSwitchController.getTech(),
                        ChatUtils.getParticipantUris(groupChatInfo),
                        getChatData(), groupChatInfo);
            }
        }
    }

    /**
     * Checks if the "Show us on map" action is available for this group chat.
     */
    final boolean isShowOnMapAvailable() {
        // The map action needs an RCS group and a share_location setting under "Recent" that
        // contains this chat type's enum name, such as GROUP_CHAT, and geolocation push must be
        // enabled.
        return groupChatInfo != null
                && groupChatInfo.getType() == GroupChatInfo.GroupChatType.GC_TYPE_RCS
                && AppModuleManager.getInstance().argumentContains(
                "Recent", "share_location", getChatData().name())
                && CapabilityFlags.isGeolocationPushEnabled();
    }

    private ActionItem createBackAction() {
        // Used only on phones, where setupChatActionBar attaches it as the back action.
        return new ActionItem("Back")
                .setListener(new ChatBackActionListener(this));

    }

    private ActionItem createViewParticipantsAction() {
        // Lives only in the overflow menu. Its listener opens the group details.
        return new ActionItem("View participants")
                .setTitleResId(R.string.chat_more_options_chat_participants)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new OpenDetailsActionListener(this));
    }

    private ActionItem createLeaveAction() {
        // The id "Leave group chat" is the same one setupChatActionBar hides for closed RCS
        // groups.
        return new ActionItem("Leave group chat")
                .setTitleResId(R.string.group_chat_leave_group)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new ConfirmLeaveActionListener(this));
    }

    /**
     * Opens a dialog to confirm leaving the group chat
     */
    final void confirmLeaveGroupChat() {
        // The dialog is queued only while the activity is live.
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogOptions.Builder dialogConfig = new DialogOptions.Builder(
                    DialogOptions.DialogType.DIALOG_BUTTONS,
                    DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("Leave group chat")
                    .setTitleResId(
                            BaseActivity
                                    .getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                    .setSubtitle(getString(R.string.group_chat_leave_group))
                    .setPositiveButton(getString(R.string.leave_group_confirm));
            // Leave goes to LeaveGroupChatCallback and cancel only dismisses.
            dialogConfig.addButton(getString(R.string.dialog_leave),
                    DialogButton.ButtonType.BUTTON_POSITIVE,
                    new LeaveGroupChatCallback(this));
            dialogConfig.addButton(getString(R.string.dialog_cancel),
                    DialogButton.ButtonType.BUTTON_NEGATIVE,
                    new DismissOnlyCallback(this));
            DialogManager.enqueue(dialogConfig.build());
        }
    }

    /**
     * Creates the "Show us on map" action
     */
    private ActionItem createShowOnMapAction() {
        // Added only when isShowOnMapAvailable holds. Lives in the overflow menu.
        return new ActionItem("Show us on map")
                .setTitleResId(R.string.group_chat_show_us_on_map)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new ShowOnMapActionListener(this));
    }

    /**
     * Allows the user to delete messages
     */
    private ActionItem createMultiDeleteAction() {
        // The id "Multi delete mode" is the one hidden when multi-select is active or the adapter
        // has nothing displayable.
        return new ActionItem("Multi delete mode")
                .setTitleResId(R.string.chat_more_option_delete_messages)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new ShowDeleteLayoutActionListener(this));
    }

    private ActionItem createBackgroundAction() {
        // Added for every group type. Lives in the overflow menu.
        return new ActionItem("Change background")
                .setTitleResId(R.string.chat_more_option_change_background)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setListener(new ChangeBackgroundActionListener(this));
    }

    @Override
    public void showDeleteLayout() {
        // Super switches to the delete layout. The mute drawable is then cleared from the title.
        super.showDeleteLayout();
        // The mute icon is removed while the delete layout is shown. hideDeleteLayout puts it back
        // through updateMuteIcon.
        getChatActionBar().setTitleCompoundDrawable(0, 0);
    }

    @Override
    public void hideDeleteLayout() {
        // The order matters: refreshGroupChatUi runs only after super has left multi-select,
        // because it skips its title work while multi-select is active.
        super.hideDeleteLayout();
        // refreshGroupChatUi restores the title, subtitle, actions and avatar that were skipped
        // during multi-select.
        refreshGroupChatUi();
        updateMuteIcon();
    }

    @Override
    public void onRecordAudioLongClick(View v) {
        // Quick share starts only with the needed permission. Without it, a denial toast is shown
        // for that permission.
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            showQuickShare(v, QuickShareFragment.CaptureMode.RECORD_AUDIO);
        } else {
            PermissionUtils.showPermissionDeniedToast(
                    getActivity(),
                    Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onTakePhotoLongClick(View v) {
        // Requires the camera permission before quick share starts.
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
            showQuickShare(v, QuickShareFragment.CaptureMode.RECORD_VIDEO);
        } else {
            PermissionUtils.showPermissionDeniedToast(getActivity(), Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRecordVideoLongClick(View v) {
        // Requires the camera permission before quick share starts.
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
            showQuickShare(v, QuickShareFragment.CaptureMode.TAKE_PHOTO);
        } else {
            PermissionUtils.showPermissionDeniedToast(getActivity(), Manifest.permission.CAMERA);
        }
    }

    @Override
    public void cancel() {
        // Both a cancelled and a finished quick share end by enabling the input again, which keeps
        // it from staying locked.
        onQuickShareCancelled();
        enableInputAfterQuickShare();
    }

    @Override
    public void handleResult(Intent data, int shortcutType) {
        // The result is handled first and the input is enabled after.
        onQuickSharePrimary(data, shortcutType);
        enableInputAfterQuickShare();
    }

    @Override
    public boolean isQuickShareEnabled() {
        // Quick share counts as enabled only while it is shown.
        return isQuickShareShown();
    }

    @Override
    public void setContactPhotos(long contactId) {
        // Unused
    }

    final void showConferenceCallDialog() {
        // groupChatInfo and the activity are used without checks, so this is only reached once
        // group info is known.
        List<URI> participants = ChatUtils.getParticipantUris(groupChatInfo);
        int conferenceSubjectLimit = ConfigurationCache.INSTANCE.getConferenceSubjectLimit();
        int conferenceCallMaxSize = ConfigurationCache.INSTANCE.getConferenceCallMaxSize();
        String subject = null;
        // A subject longer than the configured limit is cut before the dialog offers the call
        // choices.
        if (groupChatInfo.getSubject().length() > conferenceSubjectLimit) {
            subject = groupChatInfo.getSubject().substring(0, conferenceSubjectLimit - 1);
        } else {
            subject = groupChatInfo.getSubject();
        }
        // A list dialog with two items, voice group call and video group call. Both get the same
        // participants, maximum size and subject.
        DialogOptions.Builder dialogConfig = new DialogOptions.Builder(
                DialogOptions.DialogType.DIALOG_LIST,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Conference from chat")
                .setSubtitle(getActivity().getString(R.string.call_dialog_title_long_action))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(
                        R.attr.customDialogCallIcon));
        dialogConfig.addItem(getString(R.string.conference_call_group_call),
                new ParticipantsInviteCallback(this, participants,
                        conferenceCallMaxSize, subject));
        dialogConfig.addItem(getString(R.string.conference_call_group_call_video),
                new GroupChatCreateCallback(this, participants,
                        conferenceCallMaxSize, subject));

        DialogManager.enqueue(dialogConfig.build());
    }

    /**
     * Opens the contact picker with the group participants to start a group call
     */
    private void startGroupCallPicker(List<URI> participantsUris, int maxSize, String subject) {
        // Prepare volatile contacts for participants without a contact
        ArrayList<Contact> cList = new ArrayList<Contact>();
        // Every participant number goes on the picker's blocked list. Only numbers with no
        // matching contact also get a volatile contact, so they can still appear in the picker.
        ArrayList<PhoneNumber> problematicNumbers = new ArrayList<PhoneNumber>();
        for (URI participant : participantsUris) {
            PhoneNumber number = new PhoneNumber(participant.getUsername());
            problematicNumbers.add(number);
            // The lookup uses the number's international form, so local and international
            // spellings of a number resolve the same way.
            if (ContactUtils.getContactByAddress(number.getInternationalValue()) == null) {
                cList.add(new VolatileContact(number));
            }
        }

        // The picker allows several phone numbers with group voice call capability and checkable
        // rows. It receives the maximum size as section position and the subject as subtitle.
        ContactListData.Builder pickerBuilder = new ContactListData.Builder(
                ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER)
                .setCapability(ServiceFeature.GROUP_VOICE_CALL)
                .setSectionPosition(maxSize)
                .setItemPosition(ContactListData.defaultStart)
                .setSubtitle(subject)
                .setCheckable(true)
                .setBlockedPhoneNumbers(problematicNumbers)
                .setContacts(cList);
        // The picker result comes back to this fragment with request code 44.
        startActivityForResult(
                IntentCreator.ContactIntents.createContactPickerIntent(getActivity(),
                        pickerBuilder.build(), ContactListConstants.ContactsListPage.ANDROID_JOYN),
                44);
    }

    /**
     * Draws and shows the dialog with selectable mute options
     */
    final void showMuteOptionsDialog() {
        // A detached fragment logs an error and shows no dialog.
        if (getActivity() == null) {
            ReportManagerAPI.error(TAG, "null activity impossible to show dialog");
            return;
        }

        DialogOptions.Builder dialogConfig = new DialogOptions.Builder(
                DialogOptions.DialogType.DIALOG_LIST,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("dialog fragment mute group")
                .setSubtitle(getString(R.string.chat_group_mute_title));
        // Three options, each with its own callback: one hour, next day, and indefinitely. The
        // next-day label includes the time from MuteNotification.Duration.NEXT_DAY.
        dialogConfig.addItem(getString(R.string.dialog_chat_mute_group_chat_one_hour),
                new MuteOneHourCallback(this));
        dialogConfig.addItem(getString(R.string.chat_group_mute_day,
                MuteNotification.Duration.NEXT_DAY.formatTime()),
                new MuteNextDayCallback(this));
        dialogConfig.addItem(getString(R.string.dialog_chat_mute_group_chat_indefinitely),
                new MuteForeverCallback(this));

        DialogManager.enqueue(dialogConfig.build());
    }

    /**
     * Shows an alert to confirm unmuting the group chat
     */
    final void confirmUnmuteGroupChat() {
        // Unlike the other dialogs, this one does not check for an activity first. Yes goes to
        // BottomActionBarCallback and no only dismisses.
        DialogOptions.Builder dialogConfig = new DialogOptions.Builder(
                DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("dialog fragment mute group")
                .setSubtitle(getString(R.string.chat_more_option_unmute_group_chat))
                .setPositiveButton(getString(R.string.unmute_all_conversations_confirmation_dialog));
        dialogConfig.addButton(getString(R.string.dialog_yes),
                DialogButton.ButtonType.BUTTON_POSITIVE,
                new BottomActionBarCallback(this));
        dialogConfig.addButton(getString(R.string.dialog_no),
                DialogButton.ButtonType.BUTTON_NEGATIVE,
                new DismissCallback(this));

        DialogManager.enqueue(dialogConfig.build());
    }

    @Override
    public void onCallStateChanged(Call.State callStatus) {
        // Nothing to do here
    }

    @Override
    public void onCallTerminated(Call call) {
        // A refresh is posted to the UI thread only while the activity exists and no VoIP call is
        // still running.
        if (getActivity() != null && !CallsManager.getInstance().isVoipCallActive()) {
            getActivity().runOnUiThread(new UpdateAndBindRunnable(this));
        }
    }

    @Override
    public void refreshContact(Contact contact) {
        // Contact lookups restart for the participants, and group info is requested again with the
        // flag set to true.
        cancelContactRequests();
        requestContacts();
        initConversation();
    }

    @Override
    public void onContactDeleted() {
        // Nothing to do here
    }

    @Override
    public void toggleSelected(PhoneNumber selectedNumber) {
        // Disabled
    }

    @Override
    public void toggleSelected(Email selectedEmail) {
        // Disabled
    }

    @Override
    public void toggleSelected(Contact contact) {
        // Disabled
    }

    @Override
    public void onContactChanged() {
        // Super runs first. The group refresh is then posted to the UI thread only while the
        // activity is live.
        super.onContactChanged();

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new ContactChangedRunnable(this));
        }
    }

    @Override
    public List<AppGuides.AppGuideType> getAvailableAppGuidesTypes() {
        // Guides are offered unless this is a tablet in portrait with the parent panel open, and
        // never for a closed group. The parent is cast to RecentFragment, but thanks to
        // short-circuit evaluation only on a tablet in portrait.
        if ((!DeviceUtils.isTabletDevice()
                || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                || !((RecentFragment) getParentFragment()).isPanelOpen())
                && (groupChatInfo == null
                || groupChatInfo.getState() != GroupChatInfo.GroupChatState.GC_STATE_CLOSED)) {
            List<AppGuides.AppGuideType> appGuides = new ArrayList<>();

            // The share guide needs a capability match between the chat URI and the group.
            // groupChatInfo may still be null here.
            if (CapabilityFilters.filterFirstMatchGroup(
                    AppUtils.toArrayList(new URI[]{contactUri}), groupChatInfo) != null) {
                // Add share AppGuide
                appGuides.add(AppGuides.AppGuideType.CHAT_SHARE);
            }

            // The quick share guide also needs known info, a non-broadcast group and matching
            // group default capabilities.
            if (groupChatInfo != null
                    && groupChatInfo.getType() != GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST
                    && CapabilityFilters.filterGroupDefaults(
                    AppUtils.toArrayList(new URI[]{contactUri}), groupChatInfo) != null) {
                // Add quick share AppGuide
                appGuides.add(AppGuides.AppGuideType.CHAT_QUICK_SHARE);
            }

            return appGuides;
        }

        // Any excluded layout or a closed group gets an empty list and not null.
        return new ArrayList<>();
    }

    @Override
    public View getAppGuideAnchorView(AppGuides.AppGuideType appGuideType) {
        // This uses the same tablet portrait panel check as getAvailableAppGuidesTypes. In that
        // layout no anchor is returned.
        if ((DeviceUtils.isTabletDevice()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && ((RecentFragment) getParentFragment()).isPanelOpen())) {
            return null;
        }

        switch (appGuideType) {
            case CHAT_SWITCH_TECH:
                // fall through
            case CHAT_ADD_PARTICIPANTS:
                // Both guide types point at the overflow button, found by its "Overflow" id.
                return getChatActionBar().findActionView("Overflow");

            case CHAT_SHARE:
                // getInputForm is used without a null check, so the input form must exist for the
                // share guides.
                return getInputForm().getShareButton();

            case CHAT_QUICK_SHARE:
                return getInputForm().getQuickShareActions();

            default:
                return null;
        }
    }

    /**
     * Wraps the parent's handleExternalActions so the static dispatchExternalActions can reach it
     * from outside this class.
     */
    private void handleExternalActionsInSuper(String action, Bundle data) {
        super.handleExternalActions(action, data);
    }
}
