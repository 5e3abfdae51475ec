/*
 * Shows and maintains a list of recent conversations, in one of three modes chosen from the
 * fragment arguments: the normal chat list, a picker that returns a chosen chat to the calling
 * activity, or a spam folder. onActivityCreated builds the controllers and the adapter once, and
 * rebinds the ListView every time the view is recreated. onResume subscribes the controllers,
 * registers a history-reload receiver and starts a history query; onPause reverses those steps.
 * Query results arrive through setEntries and updateEntries, and live message, file-transfer and
 * location events arrive through addEntry; all of them reach the adapter through runnables posted
 * to the UI thread. While a query is running, live events are held in pendingEntries and applied
 * by flushPendingEntries, and chat deletions are counted so that history reloads once, when the
 * last callback arrives.
 */
package com.calmetra.wmc.chats.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.components.rolloutbar.RolloutBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.ui.ContactsListPagerFragment;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.MultipleClients;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.util.KitKatHelper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.AppModuleManager;
import obfuscated.BackgroundView;
import obfuscated.ChatBackgroundController;
import obfuscated.ChatController;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.EntryListView;
import obfuscated.FileTransferController;
import obfuscated.FileTransferHost;
import obfuscated.FileTransferView;
import obfuscated.FinishListener;
import obfuscated.ActivityProvider;
import obfuscated.ContactListView;
import obfuscated.LocationController;
import obfuscated.LocationView;
import obfuscated.RecentController;
import obfuscated.RecentEntry;
import obfuscated.RecentEntryGroupChat;
import obfuscated.VCardController;

/**
 * Implements the callback interfaces of every controller created in initControllers, so each
 * controller can report back to this fragment. Callbacks that have no meaning for a list of many
 * chats are left empty.
 */
public class ChatListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        HistoryAPI.EventHistoryReadyCallback, BackgroundView, FileTransferView,
        FileTransferHost, LocationView, ActivityProvider, ContactListView,
        FinishListener, EntryListView {

    // ListView with recent chat entries
    ListView listView;

    // Activity object
    Activity activity;

    // Adapter that manages the items for ListView
    ChatListAdapter chatAdapter;

    // VCard handler.
    private VCardController messageSender;

    // GeoLocation push handler.
    private LocationController intentController;

    // FileTransfer push handler.
    private FileTransferController entryController;

    // History loader.
    private RecentController historyLoader;

    // Chat actions controller
    private ChatController chatActionController;

    // Chat data cleaner.
    private ChatBackgroundController chatCleanupHelper;

    // Contacts manager
    private ContactsController contactsController;

    // Amount of conversations to load when refreshing history
    long historyCount = -1;

    // Loading recent chats.
    private boolean loadingHistory = false;

    RecentEntry chatListItem;

    // Spam Folder flag
    boolean isSpamFolder = false;

    // Indicates if it is the first time this activity is created.
    private boolean isFirstCreate = true;

    // Pending delete conversations.
    private int pendingDeleteCount = 0;

    // Pending entries to apply when load finishes.
    private CopyOnWriteArrayList<Entry> pendingEntries = new CopyOnWriteArrayList<>();

    // List of selected URIs
    private CopyOnWriteArrayList<URI> selectedUris = new CopyOnWriteArrayList<>();

    /**
     * Picker mode, read from the "is_chat_group_picker" argument. It disables the options dialog
     * and the rollout bar, returns the clicked chat as the activity result and converts loaded
     * entries with toUnreadItems.
     */
    private boolean isChatGroupPicker;

    /**
     * Created once in onActivityCreated; it is registered in onResume and unregistered in onPause
     * for the reload-history broadcast.
     */
    private BroadcastReceiver historyReloadReceiver;

    public ChatListFragment() {
        // TAG is declared outside this class and is used as the tag of every log call here.
        TAG = "ChatListFragment";
    }

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    /**
     * The arguments set here are read later: "is_chat_group_picker" in onActivityCreated and
     * "only_group_chat_key" in reloadHistory, where it narrows the history types.
     */
    public static ChatListFragment newGroupChatPicker(boolean onlyGroupChat) {
        ChatListFragment chatListFragment = new ChatListFragment();
        chatListFragment.setArguments(new Bundle());
        chatListFragment.getArguments().putBoolean("only_group_chat_key", onlyGroupChat);
        chatListFragment.getArguments().putBoolean("is_chat_group_picker", true);
        return chatListFragment;
    }

    /**
     * Each controller gets this fragment as its view or host. Its callbacks come back through the
     * interface methods below, so the controllers must exist before resumeControllers or
     * pauseControllers runs.
     */
    private void initControllers() {
        this.intentController = new LocationController(this);
        this.messageSender = new VCardController(this);
        this.entryController = new FileTransferController(this);
        this.historyLoader = new RecentController(this);
        this.chatActionController = new ChatController(this);
        this.chatCleanupHelper = new ChatBackgroundController(this);
        this.contactsController = new ContactsController(this);

    }

    public ChatListAdapter getChatAdapter() {
        return chatAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Entered onCreateView...");
        return inflater.inflate(R.layout.chat_list_screen, container, false);
    }

    /**
     * onActivityCreated runs again each time the view is recreated. The isFirstCreate guard keeps
     * the controllers, the receiver and the adapter across those runs, and only the ListView is
     * bound again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstCreate) {
            // Create controllers and listeners
            initControllers();
            activity = getActivity();
            // This exits before isFirstCreate is cleared, so the next call goes through the full
            // initialisation again.
            if (activity == null) {
                return;
            }
            isChatGroupPicker = getArguments() != null && getArguments().getBoolean("is_chat_group_picker");
            // When the spam-folder extra is absent the flag defaults to false. The flag changes
            // the rollout logic, the controller subscriptions, the history types and the
            // empty-state text.
            isSpamFolder = getArguments() != null && getArguments().getBoolean("com.singtel.wavee.release.intent.extra.IS_SPAM_FOLDER", false);
            this.historyReloadReceiver = new HistoryReloadReceiver(this);
            this.chatAdapter = new ChatListAdapter(this);
        }
        // A new view needs its ListView bound again to the adapter it kept. onDestroyView clears
        // listView, so the reference is never kept across views.
        if (getView() != null) {
            listView = (ListView) getView().findViewById(R.id.lv_chats);
            listView.setAdapter(this.chatAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        }
        // Called while the adapter may still be empty, so the empty-state or spam text is correct
        // before any query returns.
        updateStatusView();

        isFirstCreate = false;

        // Register contacts callback only when not restoring a saved state
        if (savedInstanceState == null) {
            ContactManager.getInstance().addChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the normal list and the picker choose a banner; the spam folder leaves the bar as
        // it is. The default-SMS banner needs four things: not picker mode, not a tablet, this app
        // not the default SMS app, and the intercept_sms configuration flag set. Otherwise the
        // service banner shows if there are multiple clients; if not, the bar is hidden.
        if (!isSpamFolder) {
            if (!(isChatGroupPicker || DeviceUtils.isTabletDevice()) && !KitKatHelper.isDefaultSmsApp(getActivity()) &&
                    AppModuleManager.getInstance().getBooleanArgument("Configurations", "intercept_sms")) {
                ReportManagerAPI.debug(TAG, "show kitkat rollout bar");
                showKitKatRollout();
            } else if (MultipleClients.hasMultipleClients()) {
                ReportManagerAPI.debug(TAG, "show service rollout bar");
                showServiceRollout();
            } else {
                ReportManagerAPI.debug(TAG, "hide info rollout bar");
                hideRollout();
            }
        }

        resumeControllers();

        // Registered on every resume and unregistered in onPause, so a reload broadcast reaches
        // the fragment only while it is in the foreground.
        IntentFilter historyIntentFilter = new IntentFilter("com.dortatra.wcl.sdk.sms.RELOAD_HISTORY");
        getActivity().registerReceiver(this.historyReloadReceiver, historyIntentFilter);

        // Adapter is empty and we are loading chats, show it
        if (getView() != null) {
            // An empty adapter here means nothing has been loaded yet. The status line shows the
            // loading text until updateStatusView replaces it.
            if (chatAdapter.getCount() == 0) {
                TextView labelStatus = (TextView) getView().findViewById(R.id.tv_chat_status);
                labelStatus.setVisibility(View.VISIBLE);
                labelStatus.setText(R.string.recent_loading);
            } else {
                getView().findViewById(R.id.tv_chat_status).setVisibility(View.GONE);
            }
        }

        // Check if history is ready and subscribe
        if (!HistoryAPI.getHistoryReady()) {
            HistoryAPI.subscribeEventHistoryReady(this);
        }

        // Reloads on every resume, whether or not the service is ready, so the list picks up
        // changes made while the fragment was paused.
        reloadHistory();
    }

    /**
     * Contacts registration and the history listener are needed in every mode. Location, file
     * transfer, unread-count and chat-action events are subscribed only in the normal list.
     * pauseControllers unsubscribes all of them in every mode.
     */
    private void resumeControllers() {
        this.contactsController.register();

        // History loader.
        this.historyLoader.setListener(this);

        if (isChatGroupPicker) {
            ReportManagerAPI.info(TAG, "chat picker mode, no need to resume controllers");
        } else if (isSpamFolder) {
            ReportManagerAPI.info(TAG, "spam folder mode, no need to resume controllers");
        } else {
            // Location controller.
            this.intentController.subscribeLocationEvents(null);
            // FileTransfer controller.
            this.entryController.setCallback(this);
            this.entryController.subscribeEvents();
            // Unread count.
            this.historyLoader.subscribeFilteredUnreadCount(ChatUtils.getUnreadCountType());
            // Chat actions controller.
            this.chatActionController.subscribeEvents();
        }
    }

    @Override
    public void onPause() {
        // The controllers are released first, then the history-ready subscription, then the
        // receiver that onResume registered. This keeps each resume and pause pair balanced.
        pauseControllers();
        HistoryAPI.unsubscribeEventHistoryReady(this);

        if (historyReloadReceiver != null) {
            getActivity().unregisterReceiver(this.historyReloadReceiver);
        }
        super.onPause();
    }

    /**
     * Clears the listeners so that loader and file-transfer callbacks no longer reach a fragment
     * without a view. listView is set to null, and the long-click and scroll helpers check for
     * that.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactManager.getInstance().removeChangeListener(this);
        if (this.historyLoader != null) {
            this.historyLoader.setListener(null);
        }
        if (this.entryController != null) {
            this.entryController.setCallback(null);
        }
        this.listView = null;
    }

    /**
     * Unsubscribes in every mode, including picker and spam folder, even though resumeControllers
     * subscribed only some of these there.
     */
    private void pauseControllers() {
        // Location controller.
        this.intentController.unsubscribeLocationEvents(null);
        // FileTransfer controller.
        this.entryController.unsubscribeEvents();
        // History loader.
        this.historyLoader.unsubscribeAll();
        // Chat actions controller.
        this.chatActionController.unsubscribeEvents();
        // Contacts controller.
        this.contactsController.unregister();
    }

    /**
     * Passes the recipients, text and optional attachment to the chat controller as a new group
     * chat. sendUrisActionSimple below broadcasts plain text to the same kind of set.
     */
    public void sendUrisAction(Set<URI> uris, String message, String attachmentPath) {
        this.chatActionController.startGroupChat(uris, message, attachmentPath);
    }

    public void sendUrisActionSimple(Set<URI> uris, String message) {
        this.chatActionController.broadcastMessage(uris, message);
    }

    /**
     * The next two helpers only forward to the contact-card and location controllers.
     * handleIntentAction chooses between them.
     */
    private void startVcardShare(String action, Bundle extras, ChatMessage.Tech tech) {
        messageSender.handleShareIntent(action, extras, tech);
    }

    private void startGeoLocation(String action, Bundle extras, ChatMessage.Tech tech) {
        intentController.handleIntentAction(action, extras, this, null, tech);
    }

    /**
     * Create a new action to option to start a fileTransfer Intent with an specific URI
     *
     * @param action String with the action to start the fileTransfer Intent
     * @param extras Bundle with the extra info that will be added to Intent to share the File Transfer
     */
    private void startFileTransferFromUri(String action, Bundle extras, ChatMessage.Tech tech) {
        // The four file-transfer helpers all make the same call; the controller tells them apart
        // by the action string.
        entryController.handleIncomingAction(action, extras, tech);
    }

    /**
     * Create a new action to option to start a fileTransfer Intent with a picker
     *
     * @param action String with the action to start the fileTransfer Intent
     * @param extras Bundle with the extra info that will be added to Intent to share the File Transfer
     */
    private void startFileTransferPicker(String action, Bundle extras, ChatMessage.Tech tech) {
        entryController.handleIncomingAction(action, extras, tech);
    }

    /**
     * Create a new action to option to start a fileTransfer Intent with an specific URI for a sticker.
     *
     * @param action String with the action to start the fileTransfer Intent
     * @param extras Bundle with the extra info that will be added to Intent to share the File Transfer
     */
    private void startStickerTransfer(String action, Bundle extras, ChatMessage.Tech tech) {
        entryController.handleIncomingAction(action, extras, tech);
    }

    /**
     * Send a new FileTransfer with a file chosen from the Dropbox
     *
     * @param action String with the action to start the fileTransfer Intent
     * @param extras Bundle with the extra info that will be added to Intent to share the File Transfer
     */
    private void startDropboxTransfer(String action, Bundle extras, ChatMessage.Tech tech) {
        entryController.handleIncomingAction(action, extras, tech);
    }

    /**
     * Asks the chat controller to leave the group chat of the given peer
     *
     * @param id URI of the chat
     */
    final void leaveGroupChat(URI id) {
        chatActionController.leaveGroupChat(id);
    }

    /**
     * Delete the chat for the given peer
     *
     * @param id Destination of the chat
     */
    final void deleteChat(URI id) {
        // The counter goes up before the asynchronous request, so onChatDeleted can decrement it
        // safely even if the callback comes back at once.
        pendingDeleteCount++;
        // A group chat is deleted through GroupChatAPI. A one-to-one chat is first left, and then
        // its history rows are deleted with a filter limited to that URI.
        if (GroupChatUtils.isGroupChatURI(id)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "deleting group chat=" + id);
            GroupChatAPI.deleteGroupChat(new GroupChatDeletedHandler(this, id), id);
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "leaving chat=" + id);
            this.chatActionController.leaveChat(id);

            HistoryFilter filter = new HistoryFilter();
            filter.setUri(id);
            // ChatUtils adds its chat-specific settings to the filter, which otherwise holds only
            // the peer URI.
            ChatUtils.applyChatFilter(filter);

            this.historyLoader.deleteHistory(new DeleteHistoryHandler(this, id), filter);
        }
    }

    /**
     * Delete the chats for the given peers
     *
     * @param uris List containing the id of the destinations
     */
    protected void deleteChats(List<URI> uris) {
        // An empty or null list returns here without touching pendingDeleteCount.
        if (uris == null || uris.isEmpty()) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "dialogActionDeleteMultiple. the list of uris is empty");
            return;
        }
        // The whole batch is added before any request starts, so an early callback cannot bring
        // the count to zero and reload in the middle of the batch. For example, 3 URIs raise it by
        // 3, and the callbacks take it to 2, then 1, then 0, which triggers a single reload.
        pendingDeleteCount = pendingDeleteCount + uris.size();
        for (URI id : uris) {
            if (GroupChatUtils.isGroupChatURI(id)) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "deleting group chat=" + id);
                GroupChatAPI.deleteGroupChat(new GroupChatDeletedNotifier(this, id), id);
            } else {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "leaving chat=" + id);
                this.chatActionController.leaveChat(id);

                HistoryFilter filter = new HistoryFilter();
                filter.setUri(id);
                ChatUtils.applyChatFilter(filter);

                this.historyLoader.deleteHistory(new DeleteHistoryNotifier(this, id), filter);
            }
        }
    }

    /**
     * Handle end of chat.
     * Indicates that a chat has been left or deleted.
     *
     * @param id      Peer
     * @param deleted true if the operation succeeded
     */
    void onChatDeleted(final URI id, boolean deleted) {
        // Called once for each requested deletion, whether it succeeded or failed.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "handleChatDeleted. peer=" + id + "; success=" + deleted);
        if (deleted) {
            // Only a successful deletion removes the chat background and cancels the status-bar
            // notification. The notification is found by the hash code of the peer URI, the same
            // key used for that peer.
            this.chatCleanupHelper.deleteBackground(id);
            // Cancel status bar notification
            StatusNotificationManager.cancelNotification(id.hashCode(), BaseNotification.NotificationType.NOTIFICATION_IM);
        }
        // Failed deletions also decrement the counter, so a batch with failures still reloads once
        // its last callback arrives.
        if (--pendingDeleteCount == 0) {
            reloadHistory();
        }
    }

    /**
     * New and updated one-to-one messages both go through addEntry, which adds or updates the row
     * for that peer.
     */
    @Override
    public void showChatMessage(ChatMessage message) {
        ReportManagerAPI.debug(TAG, "addChatMessage. message=" + message + "; from=" + message.getPeer() + "; state:" + message.getState());
        ChatMessageEntry entry = new ChatMessageEntry(message);
        addEntry(entry);
    }

    @Override
    public void hideChatMessage(ChatMessage message) {
        ReportManagerAPI.debug(TAG, "onEventMessageUpdated. message=" + message + "; from=" + message.getPeer() + "; state:" + message.getState());
        ChatMessageEntry entry = new ChatMessageEntry(message);
        addEntry(entry);
    }

    @Override
    public void showGroupMessage(GroupChatMessage message) {
        GroupChatMessageEntry entry = new GroupChatMessageEntry(message);
        ReportManagerAPI.debug(TAG, "addGroupChatMessage. gcEntry.getTextPreview=" + entry.getTextPreview() + "; gcEntry.getUnreadCount=" + entry.getUnreadCount() + "; gcMessage.getFrom=" + message.getFrom() + "; gcMessage.getGroupChatURI=" + message.getGroupChatURI());
        addEntry(entry);
    }

    @Override
    public void hideGroupMessage(GroupChatMessage message) {
        GroupChatMessageEntry entry = new GroupChatMessageEntry(message);
        ReportManagerAPI.debug(TAG, "updateGroupChatMessage. gcEntry.getTextPreview=" + entry.getTextPreview() + "; gcEntry.getUnreadCount=" + entry.getUnreadCount() + "; gcMessage.getFrom=" + message.getFrom() + "; gcMessage.getGroupChatURI=" + message.getGroupChatURI());
        addEntry(entry);
    }

    /**
     * Does nothing once the activity is gone or finishing. Otherwise the row change is posted to
     * the UI thread, because this callback can come from another thread.
     */
    @Override
    public void showGroupInfo(GroupChatInfo group) {
        if ((getActivity() == null || getActivity().isFinishing()))
            return;

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onEventGroupChatUpdated contact=" + group.getUri() + ";state=" + group.getState());
        getActivity().runOnUiThread(new GroupInfoUpdateRunnable(this, group));
    }

    /**
     * The controller has started a chat for this URI; this opens its conversation screen, provided
     * the fragment is still attached to an activity.
     */
    @Override
    public void showUri(URI uri) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Started chat, uri=" + uri);
        if (getActivity() != null) {
            Intent intent = IntentCreator.ConversationIntents.createStartChatIntent(getActivity(), uri);
            startActivity(intent);
        }
    }

    @Override
    public void hideUri(URI uri) {

    }

    @Override
    public void markUriSent(URI uri) {

    }

    @Override
    public void showParticipants(GroupChatParticipantsBundle participantBundle) {

    }

    /**
     * Opens the group chat info screen for the group. The flag argument is not used here.
     */
    @Override
    public void showGroupInfoWithFlag(GroupChatInfo groupChatInfo, boolean flag) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Started Group chat, id=" + groupChatInfo.getId() + ";uri=" + groupChatInfo.getUri());
        if (getActivity() != null) {
            Intent intent = IntentCreator.ConversationIntents.createGroupChatInfoIntent(getActivity(), groupChatInfo);
            startActivity(intent);
        }
    }

    @Override
    public void showPathWithFlag(String s, boolean flag) {

    }

    /**
     * File-transfer state changes become list rows the same way messages do, so the row preview
     * follows the latest transfer state.
     */
    @Override
    public void showFileTransfer(FileTransferInfo ftInfo) {
        FileTransferEntry ftEntry = new FileTransferEntry(ftInfo);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onEventFileTransferStateChanged from=" + ftInfo.getPeer() + ";preview=" + ftEntry.getTextPreview() + ";time=" + ftEntry.getTimestamp());
        addEntry(ftEntry);
    }

    @Override
    public void showChatPicker(ChatEnums.AttachmentType attachmentType) {

    }

    @Override
    public ChatEnums.ChatType getChatData() {
        return ChatEnums.ChatType.NONE;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void showChat(BaseMessageEntry entry) {

    }

    @Override
    public void hideFileTransfer(FileTransferInfo ftInfo) {
    }

    @Override
    public void setBackgroundImage(String s) {

    }

    @Override
    public void setSubtitle(String s) {

    }

    /**
     * Location pushes become rows through the same addEntry path, queued while history is loading.
     */
    @Override
    public void showLocation(Location loc) {
        LocationEntry entry = new LocationEntry(loc);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "location received=" + entry.getTextPreview() + ";from=" + loc.getPeer() + " state:" + loc.getState());
        addEntry(entry);
    }

    /**
     * Sends the text as plain text with TECH_XMS and always reports success to the caller.
     */
    @Override
    public boolean onSendMessage(String message) {
        chatActionController.sendPlainText(message, ChatMessage.Tech.TECH_XMS);
        return true;
    }

    /**
     * The entries are converted to RecentEntry rows on the calling thread; only the adapter update
     * is posted to the UI thread. In picker mode toUnreadItems is used instead of toRecentItems.
     */
    @Override
    public void updateEntries(List<Entry> entries) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<RecentEntry> recentEntries;
        // Set Chats Screen entries
        if (isChatGroupPicker) {
            recentEntries = RecentController.toUnreadItems(entries, this);
        } else {
            recentEntries = RecentController.toRecentItems(entries, this);
        }
        activity.runOnUiThread(new ParticipantsUpdateRunnable(this, recentEntries));
    }

    /**
     * On tablets, tells the parent fragment how many entries were loaded and opens or refreshes the chat.
     */
    final void onEntriesLoaded() {
        // Only tablets show the list and the chat side by side. When no peer is selected, the list
        // has rows and the composer is hidden, the first row's chat is opened, or the open chat
        // list is refreshed.
        if (DeviceUtils.isTabletDevice()) {
            RecentFragment recentFragment = getRecentFragment();
            if (recentFragment == null) {
                return;
            }
            recentFragment.loadedRecentEntries(chatAdapter.getCount());
            if (recentFragment.getCurrentPeer() == null && !chatAdapter.isEmpty() && !recentFragment.isMessageComposerVisible()) {
                if (getRecentFragment().getChatFragment() == null) {
                    getRecentFragment().setChatFragment(chatAdapter.getEntryAt(0).getPeer());
                } else {
                    getRecentFragment().refreshChatList();
                }
            }
        }
    }

    /**
     * Converts the entries the same way as updateEntries but posts LoadMoreUpdateRunnable. It
     * checks only for a missing activity, not a finishing one.
     */
    @Override
    public void setEntries(List<Entry> entries) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        List<RecentEntry> recentEntries;
        if (isChatGroupPicker) {
            recentEntries = RecentController.toUnreadItems(entries, this);
        } else {
            recentEntries = RecentController.toRecentItems(entries, this);
        }
        activity.runOnUiThread(new LoadMoreUpdateRunnable(this, recentEntries));
    }

    /**
     * Posts the new unread count for one URI to the UI thread; nothing happens when the fragment
     * is detached.
     */
    @Override
    public void updateUnreadCount(URI uri, long count) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ItemTimeUpdateRunnable(this, uri, count));
        }
    }

    /**
     * Add or update chat item
     *
     * @param entry new item
     */
    private void addEntry(Entry entry) {
        // While a history query is in progress the entry is held in pendingEntries, and
        // flushPendingEntries applies it after the loaded rows.
        if (queueIfLoading(entry)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "addOrUpdateEntry while loading");
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Adapter changes must run on the UI thread. Live events can come from other threads, so
        // the change is posted rather than made here.
        getActivity().runOnUiThread(new ChatEntryUpdateRunnable(this, entry));
    }

    /**
     * Updates the chat list status text
     */
    final void updateStatusView() {
        // The spam folder shows its own empty text whenever the adapter is empty. The normal list
        // shows an empty text only if a recent-list capability is enabled; the picker uses a
        // different text.
        if (getView() == null)
            return;

        TextView labelManageBar = (TextView) getView().findViewById(R.id.tv_chat_status);

        if (isSpamFolder) {
            if (chatAdapter.isEmpty()) {
                labelManageBar.setText(R.string.blacklist_no_spam_messages);
                labelManageBar.setVisibility(View.VISIBLE);
            } else {
                labelManageBar.setVisibility(View.GONE);
            }
        } else {
            if (labelManageBar != null) {
                if (chatAdapter.isEmpty() && isEmptyStateAllowed()) {
                    labelManageBar.setVisibility(View.VISIBLE);

                    if (isChatGroupPicker) {
                        labelManageBar.setText(R.string.no_results_found);
                    } else {
                        labelManageBar.setText(R.string.chatlist_no_messages);
                    }

                    RecentFragment recentFragment = getRecentFragment();
                    // On a sliding-pane layout, the empty text is shown fully when the list pane
                    // is open and hidden when a chat covers it.
                    if (recentFragment != null && recentFragment.getJoynSlidingPaneLayout() != null) {
                        // If the list is slid in, show the empty view
                        if (recentFragment.getJoynSlidingPaneLayout().isOpen()) {
                            setStatusVisible(true, 1.0f);
                        } else {
                            // Else, there's a chat open and we won't show the text on the left
                            setStatusVisible(false, 0.0f);
                        }
                    }
                } else {
                    labelManageBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Check if empty state text is allowed.
     *
     * @return true if one or more recent lists is enabled
     */
    private boolean isEmptyStateAllowed() {
        // True if one-to-one chat, SMS interception, group chat or SMS broadcast is enabled. With
        // all four off, an empty list shows no text.
        return CapabilityFlags.isRecentSingleChatEnabled()
                || CapabilityFlags.isSmsInterceptAvailable()
                || CapabilityFlags.isRecentGroupChatEnabled()
                || CapabilityFlags.isSmsBroadcastEnabled();
    }

    /**
     * Re-load History, creating a new query for internal DB
     */
    public void reloadHistory() {
        // Shows the loading state only while attached, because getActivity would be null after
        // detaching.
        if (isAdded() && !isDetached()) {
            getActivity().runOnUiThread(new LoadingStatusRunnable(this));
        }
        HistoryFilter filter = new HistoryFilter();
        // Group-chat-only pickers query a fixed type mask. Every other mode asks ChatManager for
        // the types that fit the spam or normal folder.
        if (getArguments() != null && getArguments().getBoolean("only_group_chat_key")) {
            filter.setTypes(4104);
        } else {
            filter.setTypes(ChatManager.getInstance().getHistoryTypes(isSpamFolder));
        }
        // The first query, or one made before the adapter exists, asks for one page. After that it
        // asks for as many rows as are shown, with one page as the minimum. With a page size of
        // 20, 45 rows give a count of 45 and 5 rows give a count of 20.
        if (historyCount == -1 || chatAdapter == null) {
            historyCount = RecentController.PAGE_SIZE;
        } else {
            historyCount = chatAdapter.getCount();
            if (historyCount < RecentController.PAGE_SIZE) {
                historyCount = RecentController.PAGE_SIZE;
            }
        }
        filter.setCount(historyCount);
        // Starts at offset 0 with replace set, so the result stands for the whole list rather than
        // an extra page.
        filter.setOffset(0);
        queryHistory(filter, true);
    }

    /**
     * Load more entries.
     */
    public void loadMoreHistory() {
        // Requests one more page after the rows already loaded. The offset is the row count minus
        // one, so 20 rows give offset 19. Replace is false.
        HistoryFilter filter = new HistoryFilter();
        filter.setTypes(ChatManager.getInstance().getHistoryTypes(isSpamFolder));
        filter.setCount(RecentController.PAGE_SIZE);
        filter.setOffset(chatAdapter.getCount() - 1);
        queryHistory(filter, false);
    }

    /**
     * loadingHistory is set before the request is sent, so live events that arrive during the load
     * are queued by queueIfLoading.
     */
    private void queryHistory(HistoryFilter filter, boolean replace) {
        loadingHistory = true;
        if (isSpamFolder) {
            this.historyLoader.loadSpamHistory(filter, replace);
        } else {
            this.historyLoader.loadNonSpamHistory(filter, replace);
        }
    }

    /**
     * Add entry into the queue if chat history is being loaded.
     *
     * @param entry new or updated entry.
     * @return true if history is being loaded.
     */
    private boolean queueIfLoading(Entry entry) {
        // Returns the flag itself, so the caller both learns whether the entry was queued and
        // skips applying it directly.
        if (loadingHistory) {
            pendingEntries.add(entry);
        }
        return loadingHistory;
    }

    /**
     * Applies the entries queued while loading the chats.
     */
    final void flushPendingEntries() {
        // The flag is cleared first, so live events go straight to the adapter again even if the
        // activity is gone and nothing is flushed.
        loadingHistory = false;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The unread count is read fresh from HistoryAPI for each queued entry, because it may
        // have changed since the entry was created. The copy-on-write list lets this loop run
        // while other threads keep adding.
        for (Entry entry : pendingEntries) {
            entry.setUnreadCount((int) HistoryAPI.getURIUnreadCount(ChatUtils.getUnreadCountType(), entry.getPeer()));
            updateChatEntry(entry, this);
        }
        pendingEntries.clear();
    }

    /**
     * Add a new item or update if already existent
     *
     * @param ev entry with data to be added
     */
    void updateChatEntry(Entry ev, BaseFragment parent) {
        // Each change can alter the unread or selection state, so the parent's action bar options
        // are refreshed after every update.
        chatAdapter.updateEntry(ev, parent);
        refreshActionBar();
    }

    /**
     * Nothing happens when the fragment is not nested in a RecentFragment.
     */
    final void refreshActionBar() {
        if (getRecentFragment() != null) {
            getRecentFragment().updateActionBarOptions();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picker mode returns the clicked peer as an OK result and finishes the activity.
        if (isChatGroupPicker && getParentFragment() instanceof ContactsListPagerFragment) {
            getActivity().setResult(Activity.RESULT_OK,
                    IntentCreator.ConversationIntents.createChatUriIntent(chatAdapter.getEntryAt(position).getPeer()));
            getActivity().finish();
        } else if (getRecentFragment() != null && getRecentFragment().isDeleteMultipleActive()) {
            URI uri = chatAdapter.getEntryAt(position).getPeer();
            getRecentFragment().toggleElements(uri);
            listView.setItemChecked(position, isSelected(uri));
        } else if (view.isEnabled() || getRecentFragment() != null && getRecentFragment().isMessageComposerVisible()) {
            RecentEntry item = getChatAdapter().getEntryAt(position);
            item.openChat(getActivity(), isSpamFolder ? this : getRecentFragment(), isSpamFolder);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Picker mode shows no options dialog. The method always returns true, so a long click
        // never also counts as a normal click.
        if (!isChatGroupPicker) {
            RecentEntry item = getChatAdapter().getEntryAt(position);
            DialogOptions dialogData = buildChatOptionsDialog(item);
            DialogManager.enqueue(dialogData);
        }
        return true;
    }

    /**
     * Builds a list dialog with these items in order: Open; Mark as read, only when the entry has
     * unread messages; Leave, only for an active group chat; and Delete, always present.
     */
    private DialogOptions buildChatOptionsDialog(RecentEntry item) {
        URI uri = item.getPeer();
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Chat options")
                .setSubtitle(getString(R.string.chat_list_dialog_title_long_action))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon));
        // Open
        builder.addItem(getString(R.string.chat_list_dialog_open), new ChatLoadCallback(this, item));
        // Mark as read
        if (item.getUnreadCount() > 0) {
            builder.addItem(getString(R.string.chat_list_dialog_mark_as_read), new MarkAsDisplayedCallback(this, item));
        }
        // Leave group chat
        if (GroupChatUtils.isGroupChatURI(uri) && item instanceof RecentEntryGroupChat && ((RecentEntryGroupChat) item).isActive()) {
            builder.addItem(getString(R.string.chat_list_dialog_leave), new LeaveGroupChatAction(this, uri));
        }
        // Delete
        builder.addItem(getString(R.string.chat_list_dialog_delete), new DeleteGroupChatAction(this, uri));

        return builder.build();
    }

    @Override
    public void showPaths(List<String> paths) {
        // Messages deleted on the server side can change any row, so the whole history is reloaded
        // instead of single rows being updated.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "CMS delete chat messages, realoading history");
        reloadHistory();
    }

    /**
     * Returns the current fragment's parent.
     *
     * @return {@link RecentFragment} instance if nested on it, null otherwise
     */
    public RecentFragment getRecentFragment() {
        // Returns null when the fragment is used in another parent, such as the contacts pager in
        // picker mode. Every caller here checks for null.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof RecentFragment) {
            return (RecentFragment) parent;
        } else {
            return null;
        }
    }

    public void handleIntentAction(String action, Bundle extras, ChatMessage.Tech tech) {
        // Sends each known action to the helper for its controller. Actions not listed are ignored
        // without any effect.
        if ("com.singtel.wavee.release.intent.action.VCARD_SHARE".equals(action)) {
            // Start contact share.
            this.startVcardShare(action, extras, tech);
        } else if ("com.singtel.wavee.release.intent.action.START_GEO_LOCATION_PUSH".equals(action) ||
                "com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER".equals(action)) {
            // Start Geo location screen.
            this.startGeoLocation(action, extras, tech);
        } else if ("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI".equals(action)) {
            // Start File transfer from an URI.
            this.startFileTransferFromUri(action, extras, tech);
        } else if ("com.singtel.wavee.release.intent.action.START_FT_FILE_PICKER".equals(action)) {
            // Start File transfer picker.
            this.startFileTransferPicker(action, extras, tech);
        } else if ("com.singtel.wavee.release.intent.action.ACTION_START_STICKER_FT".equals(action)) {
            // Start sticker transfer.
            this.startStickerTransfer(action, extras, tech);
        } else if ("com.singtel.wavee.release.intent.action.ACTION_START_DROPBOX_FT".equals(action)) {
			// Share.
			this.startDropboxTransfer(action, extras, tech);
		}
    }

    /**
     * Show the status view.
     *
     * @param visible true to show the status view
     * @param alpha   alpha to apply, or -1 to keep the current one
     */
    public void setStatusVisible(boolean visible, float alpha) {
        // An alpha of -1 keeps the current alpha and changes only the visibility.
        if (getView() == null) {
            return;
        }
        TextView labelManageBar = (TextView) getView().findViewById(R.id.tv_chat_status);
        if (labelManageBar != null) {
            labelManageBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (alpha != -1.0f) {
                labelManageBar.setAlpha(alpha);
            }
        }
    }

    @Override
    public void refreshContact(Contact contact) {
        // Contact names and photos are drawn by the adapter, so any contact change redraws every
        // row rather than finding the affected one.
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void setContactPhotos(long contactId) {
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContactDeleted() {

    }

    @Override
    public void toggleSelected(PhoneNumber phoneNumberItem) {

    }

    @Override
    public void toggleSelected(Email emailItem) {

    }

    @Override
    public void toggleSelected(Contact contact) {

    }

    @Override
    public void onBackgroundLoaded(Bitmap loadedBackgroundImage) {

    }

    @Override
    public void onBackgroundCleared() {

    }

    /**
     * Disables long click on list items.
     */
    public void disableItemLongClick() {
        // Removing the listener stops the options dialog while another mode, such as multi-select,
        // uses the list. enableItemLongClick below puts it back.
        if (listView != null) {
            listView.setOnItemLongClickListener(null);
        }
    }

    /**
     * Re-enables long click on chat list items.
     */
    public void enableItemLongClick() {
        if (listView != null) {
            listView.setOnItemLongClickListener(this);
        }
    }

    private void showKitKatRollout() {
        // Checks the default-SMS state again with the stored activity before showing the permanent
        // bar above the chat list. The bar gets the KitKat SMS info category as its id.
        if (getView() != null && !KitKatHelper.isDefaultSmsApp(this.activity)) {
            RolloutBarInfo rolloutInfo = new RolloutBarInfo()
                    .setRolloutDuration(RolloutBarInfo.Duration.PERMANENT)
                    .setView(getView().findViewById(R.id.lv_chats))
                    .setBarId(RolloutBarInfo.BarCategory.KITKAT_SMS_INFO.ordinal())
                    .setLayout(R.layout.rollout_text, new KitKatBannerListener(this));

            ((RolloutBar) getView().findViewById(R.id.rb_top)).show(rolloutInfo);
        }
    }

    /**
     * Same permanent bar over the list, with a listener that starts service activation and no bar
     * id.
     */
    private void showServiceRollout() {
        if (getView() != null) {
            final RolloutBarInfo rolloutInfo = new RolloutBarInfo()
                    .setRolloutDuration(RolloutBarInfo.Duration.PERMANENT)
                    .setView(getView().findViewById(R.id.lv_chats))
                    .setLayout(R.layout.rollout_text, new ActivateServiceBannerListener(this));
            ((RolloutBar) getView().findViewById(R.id.rb_top)).show(rolloutInfo);
        }
    }

    private void hideRollout() {
        if (getView() != null) {
            ((RolloutBar) getView().findViewById(R.id.rb_top)).hide();
        }
    }

    public boolean isSpamFolder() {
        return isSpamFolder;
    }

    /**
     * The same selection list backs isSelected, getSelectedUris, clearSelectedUris and
     * getSelectedCount. getSelectedUris returns the live list, not a copy.
     */
    public boolean isSelected(URI uri) {
        return selectedUris.contains(uri);
    }

    public List<URI> getSelectedUris() {
        return selectedUris;
    }

    public void clearSelectedUris() {
        selectedUris.clear();
    }

    public int getSelectedCount() {
        return selectedUris.size();
    }

    /**
     * Clears old choices, refreshes the adapter and posts a task for the given position.
     */
    public void refreshAndScrollTo(final int position) {
        // Choices are cleared and the adapter notified first. The choice-mode task is posted so it
        // runs after the list has handled the data change.
        if (listView != null) {
            listView.clearChoices();
            getChatAdapter().notifyDataSetChanged();
            listView.post(new SetChoiceModeRunnable(this, position));
        }
    }

    @Override
    public void onEventHistoryReady(boolean status) {
        ReportManagerAPI.debug(TAG, "onEventHistoryReady. serviceReady=" + status);

        // Reload history if status is true.
        if (status) {
            reloadHistory();
        }
    }

    @Override
    public void onFinished() {
        // Called when the controller's work finishes. The result is applied on the UI thread, and
        // only while the fragment is still added.
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new CacheLoadedRunnable(this));
        }
    }
}
