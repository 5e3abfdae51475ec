/*
 * Shows a one-to-one conversation with the single peer held in contactUri, covering its message
 * list, input form, action bar and last-active rollout. onResume loads messages, subscribes to
 * registration, connectivity, call-state and (when the flag is on) sticker store events, fetches
 * capabilities and rebuilds the action bar; onPause undoes those subscriptions and clears the
 * thumbnail cache. The right-hand action bar entries are maintained piecemeal: each update method
 * opens newRightActionsBuilder, adds or hides actions by their string ids and dispatches, so
 * several methods share the same named items. Incoming message, location and file transfer
 * callbacks whose peer or alias differs from contactUri replace the peer and run a reload on the
 * UI thread. Much of the behaviour branches on the spam folder state, the peer's blacklist state,
 * the tech reported by techSwitchController and the "display_last_active" module argument.
 */
package com.calmetra.wmc.chats.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.appguide.AppGuideController;
import com.calmetra.wmc.appguide.AppGuides;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesController;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.components.rolloutbar.RolloutBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.BaseFragment.FragmentStateListener;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.store.StoreManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.FileTypes;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import obfuscated.CallStateListener;
import obfuscated.AppModuleManager;
import obfuscated.CallUtils;
import obfuscated.CallsController;
import obfuscated.ChatController;
import obfuscated.ContactDisplayNames;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.DialogRow;
import obfuscated.QuickShareFragment;

/**
 * Implements a single conversation view where chat message entries are loaded in a configured layout
 *
 */
public class SingleChatFragment extends ChatFragment implements BlacklistAPI.BlacklistOperationCallback, CallAPI.CallStateEventCallback,
        SessionAPI.EventRegistrationCallback, DeviceUtils.ConnectivityListener, CallStateListener {

    /**
     * TAG is assigned after super() returns, so any logging done inside the superclass constructor
     * still sees the superclass value.
     */
    public SingleChatFragment() {
        super();
        TAG = "SingleChatFragment";
    }

    /**
     * Creates a new instance of SingleChatFragment with peer
     *
     * @param contactUri the peer number
     * @return the SingleChatFragment
     */
    public static SingleChatFragment newInstance(URI contactUri) {
        // The peer is stored as a Serializable under the phone number extra key, which is where
        // the base chat code expects to find it; the Bundle is sized for this single entry.
        SingleChatFragment singleChatFragment = new SingleChatFragment();
        Bundle args = new Bundle(1);
        args.putSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBER", contactUri);
        singleChatFragment.setArguments(args);

        return singleChatFragment;
    }

    /**
     * Creates a new instance of SingleChatFragment with a message and its arguments
     *
     * @param message
     * @param args
     * @return the SingleChatFragment
     */
    public static SingleChatFragment newInstanceWithArgs(final String message, final Bundle args) {
        // The message and the caller's bundle go together to the two-argument setArguments(String,
        // Bundle) overload, not the platform setArguments(Bundle).
        final SingleChatFragment singleChatFragment = new SingleChatFragment();
        singleChatFragment.setArguments(message, args);
        return singleChatFragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Outcomes by case: peer not IM-blocked and spam folder means leave the chat; not blocked
        // and normal chat means reload; blocked and spam folder means reload; blocked and normal
        // chat means no reload at all.
        if (!BlackListManager.getInstance().isBlockedForService(contactUri, ServiceFeature.IM)) {
            // A spam folder chat of a peer that is not blocked is closed
            if (isSpamFolder() && getActivity() != null && !getActivity().isFinishing()) {
                // simulate back key
                getActivity().onBackPressed();
                // Returning here skips every subscription and UI refresh below, because the
                // fragment is on its way out.
                return;
            }
            reloadMessages();
        }
        else if (isSpamFolder()) {
            reloadMessages();
        }

        // Each of these three subscriptions has a matching unsubscribe in onPause; add or remove
        // them in pairs.
        SessionAPI.subscribeRegistrationEvent(this);
        DeviceUtils.subscribeConnectivityEvents(this);
        CallAPI.subscribeCallStateFilterEvent(this, contactUri);

        // onPause removes the store listener under the same flag check, so the listener is only
        // registered and removed when sticker sharing is enabled.
        if (CapabilityFlags.isStickerShareSingleEnabled()) {
            StoreManager.getInstance().addListener(this);
        }

        // Re-enables thumbnail work that onPause stopped with setExitTasksEarly(true).
        thumbnailLoader.setExitTasksEarly(false);

        // On phones the default-SMS-app rollout is no longer relevant once this app holds the
        // default SMS role, so it is hidden on every resume.
        if (!DeviceUtils.isTabletDevice() && isAdded() && KitKatHelper.isDefaultSmsApp(getActivity())) {
            hideKitKatSmsRollout();
        }

        // Order matters: capabilities and the blocked icon come first, then the contact title and
        // subtitle, then the right actions, and the last-active state last so it can overwrite the
        // subtitle.
        refreshCapabilitiesAndBlockedIcon();

        updateActionBarWithContact();

        refreshChatUi();

        showLastActiveState();
    }

    /**
     * Reloads at least one page but never fewer than what is on screen; with a page size of 20, 5
     * visible entries reload 20 and 45 visible entries reload 45. A null or empty adapter falls
     * back to loadRecentMessages.
     */
    private void reloadMessages() {
        if (messageAdapter != null && !messageAdapter.isEmpty()) {
            // Reload at least one page of messages
            long messagesCount =
                    (messageAdapter.countVisibleEntries() < ChatController.chatPageSize ? ChatController.chatPageSize : messageAdapter.countVisibleEntries());
            loadMessagesCount(messagesCount);
        }
        else {
            loadRecentMessages();
        }
    }

    private void showLastActiveState() {
        // Show the last active state where it is configured to be displayed
        if (!isSpamFolder()) {
            ChatEnums.RolloutVisibility rolloutVisibility;
            // HIDDEN is passed as the fallback value for the "display_last_active" module
            // argument.
            rolloutVisibility = AppUtils.getEnumByName(ChatEnums.RolloutVisibility.class,
                    AppModuleManager.getInstance().getArgument("Recent", "display_last_active"),
                    ChatEnums.RolloutVisibility.HIDDEN
            );
            // Both rollout modes go through the top rollout bar, while SHOW_ACTIONBAR_ALWAYS
            // writes the actionbar subtitle; HIDDEN and any other value show nothing.
            switch (rolloutVisibility) {
                case SHOW_ROLLOUT_ALWAYS:
                case SHOW_ROLLOUT_TEMP:
                    updateLastSeenRollout();
                    break;
                case SHOW_ACTIONBAR_ALWAYS:
                    updateLastSeenActionBar();
                    break;
                case HIDDEN:
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pending thumbnail tasks are told to stop before the cache is cleared, and onResume flips
        // the flag back.
        thumbnailLoader.setExitTasksEarly(true);
        // clear thumbnails cache
        thumbnailLoader.clearCache();
        SessionAPI.unsubscribeRegistrationEvent(this);
        DeviceUtils.unsubscribeConnectivityEvents(this);
        CallAPI.unsubscribeCallStateFilterEvent(this);

        // An open "File transfer options" dialog is cancelled on pause; onConnectivityChanged does
        // the same when the connection drops.
        if (DialogManager.isDialogVisible("File transfer options")) {
            ReportManagerAPI.debug(TAG, "file transfer dialog is visible, start hiding");
            DialogManager.cancelDialog("File transfer options");
        } else {
            ReportManagerAPI.debug(TAG, "file transfer dialog is not visible, ignoring event");
        }

        if (CapabilityFlags.isStickerShareSingleEnabled()) {
            StoreManager.getInstance().removeListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The tech is saved by ordinal, so reordering ChatMessage.Tech changes what a saved state
        // restores to; nothing is saved when techSwitchController is still null.
        if (techSwitchController != null) {
            outState.putInt("BUNDLE_KEY_ARGUMENTS_TECH", techSwitchController.getTech().ordinal());
        }
        // The tech is put first and super runs afterwards, with both writing into the same
        // outState.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A detached fragment is only logged; the steps below still run.
        if (isDetached() || getActivity() == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "onConfigurationChanged: Fragment is detached");
        }

        // Share actions are recomputed because they depend on the layout that the configuration
        // change rebuilds.
        updateInputShareActions();

        // A dismissed AppGuide gets a new controller attached to the new layout
        if (appGuide.isDestroyed()) {
            // A destroyed guide controller cannot be resumed, so a new one is bound to the current
            // view.
            appGuide = new AppGuideController(this, getView());
        }

        // Tablets resume the guide with a delay, phones resume it immediately.
        if (DeviceUtils.isTabletDevice()) {
            appGuide.resumeWithDelay(false);
        } else {
            appGuide.resume();
        }
    }

    @Override
    public void handleExternalActions(String action, Bundle bundle) {
        // Actions are only handled by deferral: while argumentsRead is false and an input form
        // exists, a ResumeIntentCallback waits for the form's state events; otherwise this
        // override does nothing with the action.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "handleExternalActions. Action: " + action + "; Extras: " + (bundle != null ? bundle.keySet() : "null"));
        if (!argumentsRead) {
            final ChatInputFormFragment inputForm = getInputForm();
            if (inputForm != null) {
                inputForm.subscribeFragmentStateEvents(new ResumeIntentCallback(this, inputForm, action, bundle));
            }
        }
    }

    /**
     * Runs the base chat handling of an intent action, skipping the deferral done by this class.
     */
    final void handleIntentAction(String action, Bundle bundle) {
        // Lets the deferred callback reach the base handling directly, since calling
        // handleExternalActions would go back through the deferral above.
        super.handleExternalActions(action, bundle);
    }

    /**
     * Handle actions from extra/action
     */
    final void postExternalAction(final ChatInputFormFragment inputForm, final FragmentStateListener listener,
                                  final String action, final Bundle bundle) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; the dispatch runs on a later pass of that loop, not inline.
        new Handler().post(new IntentDispatchRunnable(this, bundle, action, inputForm, listener));
    }

    @Override
    protected void addMessageActions(List<ChatOptionChooserAdapter.ChoiceItem> choiceItems, final BaseMessageEntry selectedEntry) {
        // The only per-message action added here is location forwarding, delegated to
        // locationController with the current peer.
        locationController.addForwardOption(getActivity(), this, choiceItems, selectedEntry, contactUri);
    }

    @Override
    protected void addEntryOptions(List<ChatOptionChooserAdapter.ChoiceItem> options, com.dortatra.wcl.Entry entry) {
        // A failed outgoing message can be sent again with its own tech, or as SMS (an xMS one as chat).
        if (!(entry instanceof ChatMessageEntry) || entry.isIncoming()
                || ((ChatMessageEntry) entry).getData().getState() != ChatMessage.State.STATE_FAILED) {
            return;
        }
        final ChatMessage message = ((ChatMessageEntry) entry).getData();
        // The adapter item is looked up through the entry's index so the send actions can update
        // the row that is shown.
        final BaseMessageEntry item = messageAdapter.getItemAt(messageAdapter.indexOfEntry(entry));
        // Retry is offered for every failed message that reaches this point.
        options.add(new ChatOptionChooserAdapter.ChoiceItem(getString(R.string.dialog_retry),
                new SendChatMessageAction(this, message, item)));
        // Cases: non-xMS tech with SMS sharing on gets "resend as SMS"; xMS tech gets "resend as
        // chat"; non-xMS tech with SMS sharing off gets only retry.
        if (!TechUtils.isXmsFileTech(message.getTech()) && CapabilityFlags.isSmsSharingEnabled()) {
            options.add(new ChatOptionChooserAdapter.ChoiceItem(getString(R.string.chat_dialog_resend_as_sms),
                    new SendMessageAction(this, message, item)));
        } else if (TechUtils.isXmsFileTech(message.getTech())) {
            options.add(new ChatOptionChooserAdapter.ChoiceItem(getString(R.string.chat_dialog_resend_as_chat),
                    new SendImMessageAction(this, message, item)));
        }
    }

    @Override
    protected void addLocationEntryOptions(List<ChatOptionChooserAdapter.ChoiceItem> options, com.dortatra.wcl.Entry entry) {
        // The cast assumes callers pass a LocationEntry; "show on map" is only added when the
        // location is available.
        final Location location = ((LocationEntry) entry).getData();
        if (!FileTransferUtils.isLocationUnavailable(location)) {
            options.add(new ChatOptionChooserAdapter.ChoiceItem(getString(R.string.location_show_on_map),
                    new LocationAction(this, location)));
        }
    }

    @Override
    protected void addFileEntryOptions(List<ChatOptionChooserAdapter.ChoiceItem> options, com.dortatra.wcl.Entry entry) {
        // Whether a resend-as-MMS option appears is decided by fileTransferController; this
        // fragment passes itself twice, as the chat and as the listener argument.
        fileTransferController.addResendAsMmsOption(this, options, entry, this);
    }

    @Override
    protected void subscribeEvents() {
        // Every subscription here has its counterpart in unsubscribeEvents.
        super.subscribeEvents();
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "subscribeEvents");

        // Message sending, drafts, location and file transfer events are all scoped to this peer;
        // unsubscribeEvents reverses the first four groups.
        messageSender.subscribeFilteredEvents();
        chatDraftManager.subscribeEvents();
        locationController.subscribeLocationEvents(contactUri);
        fileTransferController.setListener(this);
        fileTransferController.subscribeEventsFor(contactUri);
        chatConfig.registerListeners();
        // The app guide is resumed here and paused in unsubscribeEvents.
        appGuide.resume();
        // The capability observer is started for this peer and stopped in unsubscribeEvents.
        capabilityObserver.resume(contactUri);
        ArrayList<URI> contactUris = new ArrayList<>();
        contactUris.add(contactUri);
        // Presence updates are requested for a one-element list holding only the peer.
        PresenceManager.getInstance().addContactListener(this, contactUris);
    }

    @Override
    protected void unsubscribeEvents() {
        super.unsubscribeEvents();
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "unsubscribeEvents");
        messageSender.unsubscribeFilteredEvents();
        chatDraftManager.unsubscribeEvents();
        locationController.unsubscribeLocationEvents(contactUri);
        fileTransferController.unsubscribeEvents();
        chatConfig.unregisterListeners();
        appGuide.pause();
        capabilityObserver.stop();
    }

    @Override
    protected void initControllers(Bundle savedInstanceState) {
        super.initControllers(savedInstanceState);
        // Runs after super so base controllers exist first; the calls controller gets this
        // fragment as its only non-null argument.
        capabilityObserver = new CapabilitiesController(this);
        chatConfig = new CallsController(null, null, this, null, null, null);
    }

    @Override
    protected void initViewState(Bundle savedInstanceState) {
        // Spam folder chats register no input start callback, so the saved state is not handed to
        // the input form for them.
        if (!isSpamFolder()) {
            final ChatInputFormFragment inputForm = getInputForm();
            // The callback is given savedInstanceState so the view state can be set up once the
            // input form reports its fragment state.
            inputForm.subscribeFragmentStateEvents(new ChatInputStartCallback(this, inputForm, savedInstanceState));
        }
    }

    @Override
    protected void initConversation() {
        // not used
    }

    @Override
    protected ChatInputFormFragment.Builder createInputFormBuilder() {
        // The input form gets a character counter, emoticons and a send button, with its limit
        // taken from the configured one-to-one message size.
        final ChatInputFormFragment.Builder inputFormBuilder = new ChatInputFormFragment.Builder().setCharCounter(true)
                .setEmoticons(true).setSendButton(true).setMaxInputCharacters(ConfigurationCache.INSTANCE.getMaxOneToOneSize());

        // getArguments() is assumed non-null here, which newInstance and newInstanceWithArgs
        // provide; currentTech is only set when the tech extra is present.
        if (getArguments().containsKey("com.singtel.wavee.release.intent.extra.TECH")) {
            currentTech = TechUtils.getTechFromBundle(getArguments());
        }

        return inputFormBuilder;
    }

    @Override
    protected void setupChatActionBar() {
        // Configure style
        final ActionBar chatActionBar = getChatActionBar();
        // Title and subtitle both use the chatActionBarTitleColor theme attribute.
        chatActionBar.setTitleColor(
                CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.chatActionBarTitleColor)));
        chatActionBar.setSubtitleColor(
                CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.chatActionBarTitleColor)));

        // Phones also show the back action
        int displayOptions = 38;
        if (!DeviceUtils.isTabletDevice()) {
            displayOptions = 39;
            chatActionBar.setBackAction(getBackAction());
        } else {
            chatActionBar.setTitleIconMargins(getResources().getDimensionPixelSize(R.dimen.action_bar_padding_left), 0, 0, 0);
        }
        chatActionBar.setDisplayOptions(displayOptions);

        // Configure actionbar actions
        final ActionBar.ActionListBuilder actionListBuilder = chatActionBar.newRightActionsBuilder();

        // "Add participants" depends on whether the one-element peer list has capable
        // participants.
        if (!ChatUtils.hasCapableParticipants(AppUtils.toArrayList(contactUri))) {
            actionListBuilder.hideAction("Add participants");
        } else {
            actionListBuilder.addAction(createAddParticipantsAction());
        }
        // Multi delete needs a normal chat that is not already in multi-select and that has
        // displayable entries; messageAdapter must be non-null here.
        if (!isSpamFolder() && !isMultiSelectActive() && messageAdapter.hasDisplayableEntries()) {
            actionListBuilder.addAction(createMultiDeleteAction());
        } else {
            actionListBuilder.hideAction("Multi delete mode");
        }
        // Delete conversation and change background are added with no condition.
        actionListBuilder.addAction(createDeleteAction());
        actionListBuilder.addAction(createChangeBackgroundAction());
        // Block services appears only when isBlockServicesAvailable allows it, titled by the current blocked
        // state.
        if (!isBlockServicesAvailable()) {
            actionListBuilder.hideAction("Block services");
        } else {
            actionListBuilder.addAction(createBlockServicesAction());
        }
        // Dispatch actionbar actions to actual actionbar
        actionListBuilder.dispatch();
        // The comparator decides the order of the overflow entries added above.
        chatActionBar.setOverflowActionsComparator(new ActionBarItemComparator(this));
    }

    /**
     * Tells if the block services option is available for this peer
     *
     * @return
     */
    private boolean isBlockServicesAvailable() {
        // All three must hold: the block_peer_enabled module flag, blacklist preload, and either a
        // saved contact or a username that is a valid phone number. An unknown sender whose
        // username is not a valid number therefore gets no block option.
        return AppModuleManager.getInstance().getBooleanArgument("Recent", "block_peer_enabled")
                && ConfigurationCache.INSTANCE.isBlacklistPreload() &&
                (ContactUtils.getContactByUri(contactUri) != null || PhoneNumberUtils.isValidNumber(contactUri.getUsername()));
    }

    /**
     * Updates the actionbar with the peer contact
     */
    final void updateActionBarWithContact() {
        // Without a view, an activity or a peer there is nothing to update, so the method returns
        // silently.
        if (getView() == null || getActivity() == null) {
            return;
        }

        if (contactUri == null) {
            return;
        }

        // contact is null for peers not in the address book; updateActionBarContact handles that
        // case.
        final Contact contact = ContactUtils.getContactByUri(contactUri);
        updateActionBarContact(contact);

        final ChatEnums.RolloutVisibility rolloutVisibility =
                AppUtils.getEnumByName(ChatEnums.RolloutVisibility.class, AppModuleManager.getInstance().getArgument(
                        "Recent", "display_last_active"), ChatEnums.RolloutVisibility.HIDDEN
                );
        // This runs after updateActionBarContact, so in SHOW_ACTIONBAR_ALWAYS mode the last-seen
        // text replaces any phone number subtitle set there.
        if (rolloutVisibility == ChatEnums.RolloutVisibility.SHOW_ACTIONBAR_ALWAYS) {
            updateLastSeenActionBar();
        }
    }

    /**
     * Rebuilds the avatar, title, subtitle and contact-related overflow actions; it does nothing
     * without an action bar or while multi-select owns the bar.
     */
    void updateActionBarContact(final Contact contact) {
        final ActionBar actionBar = getChatActionBar();
        if (actionBar == null || isMultiSelectActive()) {
            // There is no actionbar, impossible to update
            return;
        }

        // Update chat title icon
        AvatarGridBuilder2.showInView(new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                .addUri(contactUri), actionBar.getTitleIconView());

        // Update actionbar title
        final CharSequence displayName = ContactDisplayNames
                .buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(contactUri));
        // The title is built from the URI, so an unknown peer gets whatever the display name
        // builder produces for that URI.
        actionBar.setTitle(displayName);

        // The phone number is shown as subtitle unless the rollout is always shown or the title already is that number
        final ChatEnums.RolloutVisibility rolloutVisibility =
                AppUtils.getEnumByName(ChatEnums.RolloutVisibility.class, AppModuleManager.getInstance().getArgument(
                        "Recent", "display_last_active"), ChatEnums.RolloutVisibility.HIDDEN
                );
        // The subtitle is blanked when the rollout is always shown, when the username is not a
        // valid number, or when the title is itself a valid number whose URI equals the peer. For
        // example, an unsaved number gets its number as the title and an empty subtitle, while a
        // saved contact with a valid number shows the number as subtitle.
        if ((rolloutVisibility == ChatEnums.RolloutVisibility.SHOW_ROLLOUT_ALWAYS)
                || (!PhoneNumberUtils.isValidNumber(contactUri.getUsername())
                || (PhoneNumberUtils.isValidNumber(displayName.toString())
                && new URI(displayName.toString()).equals(contactUri)))) {
            actionBar.setSubtitle("");
        } else {
            actionBar.setSubtitle(contactUri.getUsername());
        }

        // Update menu actions if needed
        if (!isSpamFolder()) {
            // Tapping the title opens the contact card only when a contact exists; passing null
            // removes the title action.
            actionBar.setTitleAction(contact == null ? null : new ContactCardOpener(this, contact));
            // Configure actionbar actions
            final ActionBar.ActionListBuilder listBuilder = actionBar.newRightActionsBuilder();
            // The star action needs the add_to_favorites_enabled flag and a contact_pages value
            // containing the favourites or basic home screen page name; contains is a plain
            // substring test on that configured string.
            if (AppModuleManager.getInstance().getBooleanArgument("Recent", "add_to_favorites_enabled")) {
                final String contactPages = AppModuleManager.getInstance()
                        .getArgument("Contacts", "contact_pages");
                // Only offered when favourites are shown in the contact pages
                if (contactPages.contains(ContactListConstants.ContactsListPage.ANDROID_FAVORITES.name())
                        || contactPages.contains(ContactListConstants.ContactsListPage.ANDROID_BASIC_HOME_SCREEN.name())) {
                    // When the page condition fails, the star action is neither added nor hidden
                    // here and keeps whatever state it had.
                    if (contact == null) {
                        listBuilder.hideAction("Star contact");
                    } else {
                        listBuilder.addAction(createStarContactAction(contact));
                    }
                }
            }
            // "Go to contact card" and "Add contact" are exclusive: a saved contact gets the
            // first, an unknown peer the second.
            if (contact == null) {
                listBuilder.hideAction("Go to contact card");
            } else {
                listBuilder.addAction(createGoToContactAction(contact));
            }
            if (contact != null) {
                listBuilder.hideAction("Add contact");
            } else {
                listBuilder.addAction(createAddContactAction());
            }
            if (!isBlockServicesAvailable()) {
                listBuilder.hideAction("Block services");
            } else {
                listBuilder.addAction(createBlockServicesAction());
            }
            // Dispatch actionbar actions to actual actionbar
            listBuilder.dispatch();
            // Runs last so the call action reflects the peer just applied to the title.
            updateCallType();
        }
    }

    /**
     * Update the actionbar actions
     */
    @Override
    protected void refreshChatUi() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "updateFileTransferActions");

        // Returns while the fragment has no view, no activity or is not added, which happens
        // during lifecycle transitions.
        if (getView() == null || getActivity() == null || !isAdded()) {
            return;
        }
        final ActionBar actionBar = getChatActionBar();
        // Check for no empty actionbar or on multiselect
        if (actionBar == null || isMultiSelectActive()) {
            return;
        }
        if (isSpamFolder()) {
            // A spam folder chat clears every right-hand action.
            actionBar.newRightActionsBuilder().clear().dispatch();
        } else {
            // Multi delete, share actions and the call action are refreshed before the
            // participants entry below.
            updateMultiDeleteAction();
            updateInputShareActions();
            updateCallType();
            // Configure actionbar actions
            final ArrayList<URI> uris = AppUtils.toArrayList(contactUri);
            final ActionBar.ActionListBuilder listBuilder = actionBar.newRightActionsBuilder();

            // Unlike setupChatActionBar, a blocked peer also hides "Add participants" here.
            if (!ChatUtils.hasCapableParticipants(uris) || BlackListManager.getInstance().isBlocked(contactUri)) {
                listBuilder.hideAction("Add participants");
            } else {
                listBuilder.addAction(createAddParticipantsAction());
            }
            // Dispatch actionbar actions to actual actionbar
            listBuilder.dispatch();
        }
    }

    /**
     * Fetches the peer capabilities and shows the blocked icon if the peer is blocked
     */
    private void refreshCapabilitiesAndBlockedIcon() {
        // Without a peer there is nothing to fetch and no icon to decide.
        if (contactUri == null) {
            return;
        }

        // A forced capabilities fetch is requested on every call, each with its own
        // CapabilitiesListener.
        fetchCapabilities(contactUri);

        final ActionBar actionBar = getChatActionBar();

        // The blocked icon appears if either IM or file transfer is blocked, and is cleared only
        // when neither is; the action bar is assumed non-null here.
        if (!BlackListManager.getInstance().isBlockedForService(contactUri, ServiceFeature.IM) &&
                !BlackListManager.getInstance().isBlockedForService(contactUri, ServiceFeature.FILE_TRANSFER)) {
            actionBar.setTitleCompoundDrawable(0, 0);
        }
        else {
            // markUriSent only refreshes the last message area, so a blocked peer's last message
            // text is refreshed alongside the icon.
            markUriSent(contactUri);
            // Add the blocked icon
            actionBar.setTitleCompoundDrawable(BaseActivity.getThemeAttributeResourceId(R.attr.singleChatBlockIcon),
                    getResources().getDimensionPixelSize(R.dimen.chat_block_title_icon_padding));
        }
    }

    /**
     * Adds or hides only the multi delete entry, leaving the other right-hand actions as they are.
     */
    private void updateMultiDeleteAction() {
        final ActionBar actionBar = getChatActionBar();
        if (actionBar == null || isMultiSelectActive() || isSpamFolder()) {
            return;
        }
        final ActionBar.ActionListBuilder listBuilder = actionBar.newRightActionsBuilder();
        if (!messageAdapter.hasDisplayableEntries()) {
            listBuilder.hideAction("Multi delete mode");
        } else {
            listBuilder.addAction(createMultiDeleteAction());
        }
        listBuilder.dispatch();
    }

    /**
     * Share actions follow the current tech, the one-peer list and the chat type from getChatData;
     * techSwitchController must already exist.
     */
    final void updateInputShareActions() {
        final ChatInputFormFragment inputForm = getInputForm();
        if (inputForm != null) {
            inputForm.updateShareActions(techSwitchController.getTech(), AppUtils.toArrayList(contactUri), getChatData(), null);
        }
    }

    /**
     * Updates the call action according to the call type available for the peer
     */
    final synchronized void updateCallType() {
        // Availability is combined over a one-element list containing only the peer.
        final CallUtils.CallAvailabilityHelper.CallAvailability callType =
                CallUtils.CallAvailabilityHelper.getCombinedCallAvailability(AppUtils.toArrayList(contactUri));
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Setting call type as " + callType);
        updateCallAction(callType);
    }

    private void updateCallAction(final CallUtils.CallAvailabilityHelper.CallAvailability callType) {
        boolean enabled = true;
        // No null check on the action bar here, unlike most other updaters.
        final ActionBar actionBar = getChatActionBar();
        ReportManagerAPI.debug(TAG, "update call actionbar action, call type: " + callType.toString());
        final ActionBar.ActionListBuilder listBuilder = actionBar.newRightActionsBuilder();
        int icon;
        switch (callType) {
            // INACTIVE hides the call action and returns before the ongoing-call checks.
            case INACTIVE:
                listBuilder.hideAction("Voice call");
                listBuilder.dispatch();
                return;
            // DISABLED and CS_CALL share the circuit-switched icon and are enabled only when both
            // CS call flags are on.
            case DISABLED:
            case CS_CALL:
                icon = BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCallIconChatCS);
                if (!CapabilityFlags.isCsCallEnabled() || !CapabilityFlags.isCsCallFromChatEnabled()) {
                    enabled = false;
                }
                break;
            // Every VoIP variant, including breakout ones, uses the chat call icon and stays
            // enabled unless a call with this peer is ongoing.
            case VOICE:
            case VIDEO:
            case VOICE_AND_VIDEO:
            case VOICE_BREAKOUT:
            case VIDEO_BREAKOUT:
            case VOICE_AND_VIDEO_BREAKOUT:
                icon = BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCallIconChat);
                break;
            // Any other availability value keeps the chat icon but is disabled, so it ends up
            // hidden.
            default:
                icon = BaseActivity.getThemeAttributeResourceId(R.attr.actionBarCallIconChat);
                enabled = false;
                break;
        }
        // No call action while a call with this peer is ongoing
        if (CallsManager.getInstance().isVoipCallActive()) {
            if (CallsManager.getInstance().getOngoingCalls().containsKey(contactUri)) {
                enabled = false;
            }
        } else if (CallEventManager.getInstance().isCsCallActive()
                && CallEventManager.getInstance().getCurrentCall().getPeer().equals(contactUri)) {
            enabled = false;
        }
        // Disabled call actions are hidden rather than shown greyed, so createCallAction only ever
        // gets true here.
        if (enabled) {
            listBuilder.addAction(createCallAction(icon, enabled, callType));
        } else {
            listBuilder.hideAction("Voice call");
        }
        listBuilder.dispatch();
    }

    private ActionItem createCallAction(int icon, boolean visible, CallUtils.CallAvailabilityHelper.CallAvailability callType) {
        // The call availability is kept in the listener so the tap can act on the type that was
        // current when the item was built.
        return new ActionItem("Voice call").setIconResId(icon).setVisible(visible)
                .setTitleResId(R.string.chat_more_option_start_call_from_chat).setListener(new CallTypeAction(this, callType));
    }

    DialogOptions.Builder buildCallDialog(List<DialogRow> rows) {
        // A low priority list dialog tagged "Call from chat"; getActivity() must be non-null when
        // this is called.
        final DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST,
                DialogOptions.Priority.PRIORITY_LOW).setInputText("Call from chat")
                .setTitle(getActivity().getString(R.string.call_dialog_title_long_action))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogCallIcon));
        // Rows keep the order of the list passed in.
        for (DialogRow row : rows) {
            builder.addItem(row);
        }
        return builder;
    }

    /**
     * Rows come out as voice, video, composer, urgent then CS; addIfNotNull drops any builder that
     * returns null, and the CS row ignores the enabled flag.
     */
    List<DialogRow> getCallOptions(URI uri, boolean enabled) {
        final List<DialogRow> rows = new LinkedList<>();
        AppUtils.addIfNotNull(rows, CallUtils.voiceCallAction(uri, null, enabled));
        AppUtils.addIfNotNull(rows, CallUtils.videoCallAction(uri, null, enabled));
        AppUtils.addIfNotNull(rows, CallUtils.callComposerAction(getActivity(), uri, null, enabled));
        AppUtils.addIfNotNull(rows, CallUtils.urgentCallAction(getActivity(), uri, null, enabled));
        AppUtils.addIfNotNull(rows, CallUtils.csCallAction(getActivity(), uri, null));
        return rows;
    }

    final void fetchCapabilities(URI uri) {
        ReportManagerAPI.debug(TAG, "request capabilities fetch to: " + uri);
        // The forced request is tied to the requested URI through its listener, so results can be
        // matched to that URI.
        CapabilitiesManager.getInstance().requestCapabilitiesForced(uri, new CapabilitiesListener(this, uri), true);
    }

    @Override
    protected void deleteConversation() {
        // A null input form aborts before anything is deleted.
        ReportManagerAPI.debug(TAG, "deleteConversation. " + contactUri);
        final ChatInputFormFragment inputForm = getInputForm();
        if (inputForm == null) {
            ReportManagerAPI.warn(TAG, "deleteConversation. Invalid input form");
            return;
        }
        // Input text and pending warnings are cleared before the asynchronous history delete is
        // started.
        inputForm.setInputText("");
        messageSender.clearPendingWarnings();
        // The history filter is narrowed to this peer and then adjusted by applyChatFilter before
        // deletion; SingleChatDeleteHistoryCallback receives the result.
        final HistoryFilter filter = new HistoryFilter();
        filter.setUri(contactUri);
        ChatUtils.applyChatFilter(filter);
        HistoryAPI.deleteHistoryFiltered(new SingleChatDeleteHistoryCallback(this), filter);
    }

    /**
     * Shows the last active state of the peer as actionbar subtitle
     */
    final void updateLastSeenActionBar() {
        // Writes the peer's status as the subtitle, or a fixed "ready to chat" text when online
        // status or the last-active preference is off.
        ReportManagerAPI.debug(TAG, "updateLastSeenActionBar: isDeleteMultipleActive=" + isMultiSelectActive());
        if (getActivity() == null || isMultiSelectActive()) {
            return;
        }
        final ActionBar actionBar = getChatActionBar();
        if (actionBar == null) {
            ReportManagerAPI.warn(TAG, "null actionbar, impossible to update");
            return;
        }
        ReportManagerAPI.debug(TAG,
                "updateLastSeenActionBar: isOnlineStatusEnabled=" + ConfigurationCache.INSTANCE.isOnlineStatusEnabled()
                        + " isUseLastActiveEnabled=" + AppPreferences.isLastActiveShown());
        // When the status is enabled but the input form is null or the tech is TECH_NONE, the
        // subtitle is left unchanged.
        if (ConfigurationCache.INSTANCE.isOnlineStatusEnabled() && AppPreferences.isLastActiveShown()) {
            final ChatInputFormFragment inputForm = getInputForm();
            ReportManagerAPI.debug(TAG, "updateLastSeenActionBar: inputFormFragment=" + inputForm);
            if (inputForm != null) {
                final ChatMessage.Tech tech = techSwitchController.getTech();
                ReportManagerAPI.debug(TAG, "updateLastSeenActionBar: Tech=" + tech);
                if (tech != ChatMessage.Tech.TECH_NONE) {
                    actionBar.setSubtitle(ChatUtils.getChatStatusText(contactUri, tech, isSwitchTechActionVisible()));
                }
            }
        } else {
            actionBar.setSubtitle(getString(R.string.last_used_state_ready_to_chat));
        }
    }

    /**
     * Shows the last active state of the peer in the top rollout bar
     */
    private void updateLastSeenRollout() {
        // Nothing is shown without an activity, during multi-select, or when online status or the
        // last-active preference is off.
        if (getActivity() == null || isMultiSelectActive() || !ConfigurationCache.INSTANCE.isOnlineStatusEnabled()
                || !AppPreferences.isLastActiveShown()) {
            return;
        }
        final ChatMessage.Tech tech = techSwitchController.getTech();
        // TECH_NONE has no status to show.
        if (tech == ChatMessage.Tech.TECH_NONE) {
            return;
        }
        final int backgroundColor;
        final int textColor;
        // xMS techs use the SMS rollout colours; every other tech uses the chat colours.
        if (TechUtils.isXmsFileTech(tech)) {
            backgroundColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarRolloutSmsBgColor));
            textColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarRolloutSmsTextColor));
        } else {
            backgroundColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarRolloutChatBgColor));
            textColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarRolloutChatTextColor));
        }
        final String lastActive = ChatUtils.getChatStatusText(contactUri, tech, isSwitchTechActionVisible());
        // Only SHOW_ROLLOUT_ALWAYS is permanent; SHOW_ROLLOUT_TEMP therefore gets a SHORT duration
        // with REPLACE mode, while the permanent bar uses HIDE mode.
        final boolean permanent = AppUtils.getEnumByName(ChatEnums.RolloutVisibility.class,
                AppModuleManager.getInstance().getArgument("Recent", "display_last_active"),
                ChatEnums.RolloutVisibility.HIDDEN) == ChatEnums.RolloutVisibility.SHOW_ROLLOUT_ALWAYS;
        final RolloutBarInfo rolloutBarInfo = new RolloutBarInfo()
                .setRolloutDuration(permanent ? RolloutBarInfo.Duration.PERMANENT : RolloutBarInfo.Duration.SHORT)
                .setMultiBarMode(permanent ? RolloutBarInfo.MultiBarMode.HIDE : RolloutBarInfo.MultiBarMode.REPLACE)
                .setLayout(R.layout.rollout_text, new RolloutBarStyler(this, lastActive, textColor, backgroundColor));
        ((RolloutBar) getView().findViewById(R.id.rb_top)).show(rolloutBarInfo);
    }

    @Override
    protected void onMessageListUpdated() {
        // Adding or removing entries can change whether multi delete is offered.
        updateMultiDeleteAction();
    }

    @Override
    public void hideDeleteLayout() {
        // Runs after super so the contact title and peer state can take back the bar.
        super.hideDeleteLayout();
        // the contact's title and the peer's state take the selection count's place again
        updateActionBarWithContact();
        updateLastSeenActionBar();
    }

    @Override
    public void refreshContact(Contact contact) {
        // Pending contact requests are cancelled before new ones start; the passed contact is not
        // used and the contact is read again by URI.
        cancelContactRequests();
        requestContacts();
        // update actionbar contact
        if (contactUri != null) {
            final Contact updatedContact = ContactUtils.getContactByUri(contactUri);
            updateActionBarContact(updatedContact);
        }
    }

    @Override
    public void setContactPhotos(long contactId) {
        // update actionbar contact
        updateActionBarWithContact();
    }

    @Override
    public void onContactDeleted() {
        // update actionbar contact
        updateActionBarWithContact();
    }

    @Override
    public void toggleSelected(final PhoneNumber number) {
        // Not supported in this scenario
    }

    @Override
    public void toggleSelected(final Email email) {
        // Not supported in this scenario
    }

    @Override
    public void toggleSelected(final Contact contact) {
        // Not supported in this scenario
    }

    @Override
    public boolean onSendMessage(String text) {
        // Defaults to false, which is returned whenever the text is not handed to messageSender.
        boolean result = false;
        final ChatMessage.Tech tech = techSwitchController.getTech();
        ReportManagerAPI.info(TAG, "sendMessage. message=" + text + "; tech=" + tech);
        // On phones, an xMS-only tech outside the spam folder with SMS interception configured
        // needs this app to be the default SMS app; otherwise the rollout is shown and the message
        // is dropped.
        if (!DeviceUtils.isTabletDevice()) {
            if (TechUtils.isXmsOnly(tech) && !isSpamFolder()
                    && AppModuleManager.getInstance().getBooleanArgument("Configurations", "intercept_sms")) {
                if (!KitKatHelper.isDefaultSmsApp(getActivity())) {
                    ReportManagerAPI.info(TAG, "sendMessage. Application is not the default SMS app. Discarding message.");
                    showKitKatSmsRollout();
                    return result;
                }
                hideKitKatSmsRollout();
            }
        }
        // An IM-blocked peer gets the blocked dialog, with the typed text kept in the runnable
        // passed to it, and the method returns false.
        if (BlackListManager.getInstance().isBlockedForService(contactUri, ServiceFeature.IM)) {
            BlackListUtils.showBlockedDialog(contactUri, new CapabilitiesRequestRunnable(this, text), ServiceFeature.IM);
        } else {
            result = messageSender.sendTextMessage(text, tech);
        }
        return result;
    }

    @Override
    public void onInputReady() {
        // After the base input setup, content waiting to be shared is sent to the current peer
        // with the current chat type and tech.
        super.onInputReady();
        fileTransferController.shareToCurrentPeer(getChatData(), techSwitchController.getTech());
    }

    @Override
    public void showFileTransfer(FileTransferInfo info) {
        // A different peer or alias updates the chat peer and reloads the content
        if (!URIUtils.compare(info.getPeer(), contactUri) || !ChatUtils.isSameAlias(info.getPeer(), contactUri)) {

            setContactUri(info.getPeer());

            final Activity activity = getActivity();

            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new ChatReloadRunnable(this));
            }
        }

        // The adapter is updated right away, which can happen before the posted reload runs.
        if (messageAdapter != null) {
            // The list is refetched for idle or queued transfers and for text media; other states
            // only update the row.
            boolean fetchList = info.getState() == FileTransferInfo.State.FT_STATE_IDLE ||
                    info.getState() == FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE ||
                    FileTypes.isTextMediaType(info.getFileType());
            // vCard files are recognised by file name and go through the vCard share path instead
            // of the generic file row.
            if (FileTypes.isVcardFileName(FileStore.filename(info.getFilePath()))) {
                messageAdapter.updateOrAddVCardShare(new FileTransferEntry(info), fetchList, true);
            } else {
                messageAdapter.updateOrAddFileTransfer(new FileTransferEntry(info), fetchList, true);
            }
        }
    }

    @Override
    public ChatEnums.ChatType getChatData() {
        final ChatMessage.Tech tech = techSwitchController.getTech();
        return tech == ChatMessage.Tech.TECH_XMS || tech == ChatMessage.Tech.TECH_XMSoIP
                ? ChatEnums.ChatType.SINGLE_SMS : ChatEnums.ChatType.SINGLE_CHAT;
    }

    @Override
    public void refreshedCapabilities(Capabilities... capabilities) {
        // We don't want to update capabilities if this chat is from spam folder
        if (!isSpamFolder()) {
            super.refreshedCapabilities(capabilities);
            // Refresh the actionbar
            final Activity activity = getActivity();

            if (activity != null && !activity.isFinishing()) {
                // runOnUiThread runs at once on the main thread or posts otherwise, so the view
                // refresh works whichever thread delivers capabilities.
                activity.runOnUiThread(new RefreshAndRestoreRunnable(this));
            }
        }
    }

    @Override
    public void showLocation(Location location) {
        // A different peer or alias updates the chat peer and reloads the content
        if (!URIUtils.compare(location.getPeer(), contactUri) || !ChatUtils.isSameAlias(location.getPeer(), contactUri)) {

            setContactUri(location.getPeer());

            final Activity activity = getActivity();

            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new ChatReloadOnResumeRunnable(this));
            }
        }

        if (messageAdapter != null) {
            // Locations are added with both adapter flags set, unlike file transfers whose list
            // refetch depends on state.
            messageAdapter.updateOrAddLocation(new LocationEntry(location), true, true);
        }
    }

    @Override
    public void onSendEnabledChanged(boolean enabled) {
        // Each change in send-button availability is forwarded as a typing state to the peer.
        messageSender.sendTypingState(enabled);
    }

    @Override
    public void onRefresh() {
        // Refreshes title, right actions and the switch tech item after the base refresh.
        super.onRefresh();
        updateActionBarWithContact();
        refreshChatUi();
        refreshSwitchTechAction();
    }

    @Override
    public void onTechChanged(ChatMessage.Tech tech, int change) {
        // The int argument is logged as isUserAction.
        super.onTechChanged(tech, change);
        ReportManagerAPI.debug(TAG, "onTechChanged. tech=" + tech + "; isUserAction=" + change);

        // Switch tech is refreshed first so its title matches the new tech before the rest of the
        // bar and the last-active state are redrawn.
        refreshSwitchTechAction();
        refreshChatUi();
        showLastActiveState();

        // hide kit-kat sms roll out if not xms
        if (!TechUtils.isXmsFileTech(tech) && !DeviceUtils.isTabletDevice() && isAdded()) {
            hideKitKatSmsRollout();
        }
    }

    @Override
    public void onTechSwitchAllowed(boolean allowTechSwitch) {
        super.onTechSwitchAllowed(allowTechSwitch);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "allowTechSwitch: " + allowTechSwitch);
        // When the item is already in the action bar, these two calls together leave both enabled
        // and visible equal to allowTechSwitch; the first sets enabled, the second reads it back
        // and sets visibility.
        updateSwitchTechAction(allowTechSwitch, switchTechAction().isVisible());
        updateSwitchTechAction(switchTechAction().isEnabled(), allowTechSwitch);
    }

    /**
     * Checks whether the switch tech action is visible
     *
     * @return boolean
     */
    private boolean isSwitchTechActionVisible() {
        // Reads the item found in the bar, or false from the default item when none exists.
        return switchTechAction().isVisible();
    }

    /**
     * Reapplies the current state of the switch tech action
     */
    private void refreshSwitchTechAction() {
        // Re-applies the current state so the title follows the current tech.
        updateSwitchTechAction(switchTechAction().isEnabled(), switchTechAction().isVisible());
    }

    /**
     * Updates {@link ActionItem} status to switch between Chat and SMS depending on the user tech chat
     *
     * @param enabled enable
     * @param visible whether or not to show the buttons
     */
    private void updateSwitchTechAction(boolean enabled, final boolean visible) {
        // If we are in multi selection mode, this action doesn't make sense
        if (isMultiSelectActive()) {
            return;
        }

        // Configure actionbar actions
        final Activity activity = getActivity();

        final ActionBar chatActionBar = getChatActionBar();
        final ActionItem toggleTechAction = switchTechAction();

        // The item is created before this check but is only attached to the bar further down.
        if (activity == null || chatActionBar == null) {
            // Impossible to add the items to the actionbar
            return;
        }

        // update action status and title according to tech
        toggleTechAction.setVisible(visible);
        toggleTechAction.setEnabled(enabled);
        // xMS techs are titled "switch to chat"; others get "switch to SMS" only when SMS
        // interception is available, otherwise the previous title stays.
        switch (techSwitchController.getTech()) {
            case TECH_XMS:
            case TECH_XMSoIP:
                toggleTechAction.setTitle(activity.getString(R.string.chat_switch_to_chat));
                break;
            default:
                if (CapabilityFlags.isSmsInterceptAvailable()) {
                    toggleTechAction.setTitle(activity.getString(R.string.chat_switch_to_sms));
                }
        }

        // Dispatch actionbar actions to actual actionbar
        final ActionBar.ActionListBuilder listBuilder = chatActionBar.newRightActionsBuilder();
        // A disabled item is hidden, not shown greyed.
        if (enabled) {
            listBuilder.addAction(toggleTechAction);
        } else {
            listBuilder.hideAction("Switch tech");
        }
        listBuilder.dispatch();
    }

    private ActionItem switchTechAction() {
        // The item is looked up by its "Switch tech" id so state kept on the bar item is reused.
        ActionItem actionItem = getChatActionBar() != null ? getChatActionBar().findAction("Switch tech") : null;
        // A new item starts disabled, invisible and overflow-only, and stays detached until
        // updateSwitchTechAction adds it.
        if (actionItem == null) {
            actionItem = new ActionItem("Switch tech");
            actionItem.setListener(new ToggleTechAction(this));
            actionItem.setShowPolicy(ActionItem.ShowPolicy.NEVER);
            // Disable the action by default
            actionItem.setEnabled(false);
            // Make the button invisible by default too
            actionItem.setVisible(false);
        }
        return actionItem;
    }

    @Override
    public void showChatMessage(ChatMessage chatMessage) {
        // A different peer or alias updates the chat peer and reloads the content
        if (!URIUtils.compare(chatMessage.getPeer(), contactUri) || !ChatUtils.isSameAlias(chatMessage.getPeer(), contactUri)) {

            setContactUri(chatMessage.getPeer());

            final Activity activity = getActivity();

            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new ChatReloadOnPauseRunnable(this));
            }
        }

        if (messageAdapter != null) {
            messageAdapter.updateOrAddMessage(new ChatMessageEntry(chatMessage), true, true);

            // True when the adapter holds exactly one entry after this update, for example the
            // first message in an empty chat, which is when multi delete can become available.
            if ((messageAdapter.countAllEntries() - 1L) == 0L) {
                updateMultiDeleteAction();
            }
        }
    }

    @Override
    public void hideChatMessage(ChatMessage chatMessage) {
        // A different peer or alias updates the chat peer and reloads the content
        if (!URIUtils.compare(chatMessage.getPeer(), contactUri) || !ChatUtils.isSameAlias(chatMessage.getPeer(), contactUri)) {

            setContactUri(chatMessage.getPeer());

            final Activity activity = getActivity();

            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new ChatReloadOnStartRunnable(this));
            }
        }
        if (messageAdapter != null) {
            messageAdapter.updateOrAddMessage(new ChatMessageEntry(chatMessage), false, true);
        }
    }

    @Override
    public void showPaths(List<String> path) {
        // The paths are ignored; only multi delete availability is updated.
        updateMultiDeleteAction();
    }

    @Override
    public void showGroupMessage(GroupChatMessage groupChatMessage) {
        // not used
    }

    @Override
    public void hideGroupMessage(GroupChatMessage groupChatMessage) {
        // not used
    }

    @Override
    public void showGroupInfo(GroupChatInfo groupChatInfo) {
        // not used
    }

    @Override
    public void showUri(URI uri) {
        // not used
    }

    @Override
    public void showGroupInfoWithFlag(GroupChatInfo groupChatInfo, boolean flag) {
        // The flag is ignored; a null info or activity aborts.
        final Activity activity = getActivity();
        if (groupChatInfo == null || activity == null) {
            return;
        }
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("com.singtel.wavee.release.intent.extra.GROUP_CHAT_INFO_URI", groupChatInfo.getUri());
        // The group URI is set as the activity result before the group info screen opens, so
        // whoever started this activity gets it back.
        activity.setResult(Activity.RESULT_OK, resultIntent);
        startActivity(IntentCreator.ConversationIntents.createGroupChatInfoIntent(activity, groupChatInfo));
    }

    @Override
    public void hideUri(URI uri) {
        // update last message area to show who is typing
        final CharSequence displayName =
                ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(uri));
        updateLastMessageText(displayName, getString(R.string.chat_is_typing));
    }

    @Override
    public void markUriSent(URI uri) {
        // The URI is ignored; the last message area is refreshed for this chat.
        refreshLastMessage();
    }

    @Override
    public void showParticipants(GroupChatParticipantsBundle groupChatParticipantsBundle) {
        // not used
    }

    @Override
    public void showPathWithFlag(String path, boolean flag) {
        // After the base handling, a false typing state is sent to the peer.
        super.showPathWithFlag(path, flag);
        onSendEnabledChanged(false);
    }

    private ActionItem getBackAction() {
        // Only phones add this back action, in setupChatActionBar.
        return new ActionItem("Back").setListener(new SingleChatBackAction(this));
    }

    private ActionItem createAddParticipantsAction() {
        // Overflow-only item that starts a phone number picker.
        return new ActionItem("Add participants").setTitleResId(R.string.chat_more_option_add_participant)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER).setListener(new PickPhoneNumbersAction(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 10 returns OK, the host activity is finished; getActivity() is assumed
        // non-null.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    /**
     * The delete action that starts the multi delete mode
     *
     * @return ActionItem to add to the actionbar
     */
    private ActionItem createMultiDeleteAction() {
        // Overflow-only item whose listener shows the delete layout for multi-select.
        return new ActionItem("Multi delete mode").setTitleResId(R.string.chat_more_option_delete_messages)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER).setListener(new ShowDeleteLayoutAction(this));
    }

    private ActionItem createChangeBackgroundAction() {
        return new ActionItem("Change background").setTitleResId(R.string.chat_more_option_change_background)
                .setShowPolicy(ActionItem.ShowPolicy.NEVER).setListener(new ChangeBackgroundAction(this));
    }

    final ActionItem createBlockServicesAction() {
        // The title reflects isBlocked for any service, not the per-service checks used for the
        // blocked icon.
        return new ActionItem("Block services").setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setTitleResId((BlackListManager.getInstance().isBlocked(contactUri) ? R.string.blacklist_unblock : R.string.blacklist_block))
                .setListener(new BlockContactAction(this));
    }

    final void updateBlockServicesAction() {
        // getActivity() is not null-checked here; the rebuild is routed through runOnUiThread.
        final Activity activity = getActivity();
        activity.runOnUiThread(new UpdateActionbarRunnable(this));
    }

    /**
     * Get the star favourites action item
     *
     * @param contact
     *            The current contact
     * @return ActionItem to add to the actionbar
     */
    private ActionItem createStarContactAction(final Contact contact) {
        // The title toggles between remove and add favourites according to the contact's starred
        // state when the item is built.
        return new ActionItem("Star contact")
                .setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setTitleResId(contact.isStarred() ? R.string.chat_more_option_remove_favourites : R.string.chat_more_option_add_favourites)
                .setListener(new ContactFavoriteAction(this, contact));
    }

    /**
     * Get the action item that move to the contact card page
     *
     * @param contact
     *            The current contact
     * @return ActionItem to add to the actionbar
     */
    private ActionItem createGoToContactAction(final Contact contact) {
        // Overflow-only item opening the card of the given contact.
        return new ActionItem("Go to contact card").setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setTitleResId(R.string.chat_more_option_go_to_contact).setListener(new OpenContactAction(this, contact));
    }

    private ActionItem createAddContactAction() {
        // Offered only when the peer has no saved contact.
        return new ActionItem("Add contact").setShowPolicy(ActionItem.ShowPolicy.NEVER)
                .setTitleResId(R.string.chat_more_option_add_contact).setListener(new AddContactAction(this));
    }

    @Override
    public void onConnectivityChanged(boolean isConnected, boolean fromConnectionDown) {
        ReportManagerAPI.debug(TAG, "on connectivity changed, connected: " + isConnected + " reconnecting: " + fromConnectionDown);

        // Only a lost connection with an input form present cancels the file transfer options
        // dialog; reconnecting just logs.
        if (getInputForm() != null) {
            if (!isConnected) {
                // hide FileTransfer dialogs if existent
                if (DialogManager.isDialogVisible("File transfer options")) {
                    ReportManagerAPI.debug(TAG, "file transfer dialog is visible, start hiding");
                    DialogManager.cancelDialog("File transfer options");
                } else {
                    ReportManagerAPI.debug(TAG, "file transfer dialog is not visible, ignoring event");
                }
            }
        } else {
            ReportManagerAPI.error(TAG, "null input fragment");
        }
    }

    @Override
    public void onRecordAudioLongClick(View view) {
        // Checks run in order: missing permission shows a toast, a file-transfer block shows the
        // blocked dialog, and only then the quick share capture opens.
        if (!PermissionUtils.hasPermission(getActivity(), "android.permission.RECORD_AUDIO")) {
            PermissionUtils.showPermissionDeniedToast(getActivity(), "android.permission.RECORD_AUDIO");
        } else if (BlackListManager.getInstance().isBlockedForService(contactUri, ServiceFeature.FILE_TRANSFER)) {
            BlackListUtils.showBlockedDialog(contactUri, new RefreshChatUiRunnable(this), ServiceFeature.FILE_TRANSFER);
        } else {
            showQuickShare(view, QuickShareFragment.CaptureMode.RECORD_AUDIO);
        }
    }

    @Override
    public void onTakePhotoLongClick(View view) {
        // Same three checks as audio recording, using the camera permission.
        if (!PermissionUtils.hasPermission(getActivity(), "android.permission.CAMERA")) {
            PermissionUtils.showPermissionDeniedToast(getActivity(), "android.permission.CAMERA");
        } else if (BlackListManager.getInstance().isBlockedForService(contactUri, ServiceFeature.FILE_TRANSFER)) {
            BlackListUtils.showBlockedDialog(contactUri, new RefreshChatUiOnLayoutRunnable(this), ServiceFeature.FILE_TRANSFER);
        } else {
            showQuickShare(view, QuickShareFragment.CaptureMode.RECORD_VIDEO);
        }
    }

    @Override
    public void onRecordVideoLongClick(View view) {
        // Same three checks, again with the camera permission.
        if (!PermissionUtils.hasPermission(getActivity(), "android.permission.CAMERA")) {
            PermissionUtils.showPermissionDeniedToast(getActivity(), "android.permission.CAMERA");
        } else if (BlackListManager.getInstance().isBlockedForService(contactUri, ServiceFeature.FILE_TRANSFER)) {
            BlackListUtils.showBlockedDialog(contactUri, new RefreshChatUiOnResumeRunnable(this), ServiceFeature.FILE_TRANSFER);
        } else {
            showQuickShare(view, QuickShareFragment.CaptureMode.TAKE_PHOTO);
        }
    }

    @Override
    public void cancel() {
        // Both quick share exits, cancel and result, re-enable the input afterwards.
        onQuickShareCancelled();
        enableInputAfterQuickShare();
    }

    @Override
    public void handleResult(Intent data, int resultCode) {
        onQuickSharePrimary(data, resultCode);
        enableInputAfterQuickShare();
    }

    @Override
    public boolean isQuickShareEnabled() {
        // Reports whether quick share is currently shown.
        return isQuickShareShown();
    }

    @Override
    public void onBlacklistOperation(URI contactUri, boolean success, long transId, long timestamp) {
        // The contactUri parameter shadows the field; the capability refresh below deliberately
        // uses this.contactUri, the chat's own peer.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "onBlacklistOperation. peer: " + contactUri + "; success: " + success);
        // Update capabilities
        CapabilitiesManager.getInstance().refreshCapabilities(this.contactUri, false);
        // Update actionbar entries
        if (success) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new RefreshChatUiDirectRunnable(this));
            }
        }
    }

    final void refreshChat() {
        // A null peer or an empty username stops the refresh before anything is loaded.
        if (contactUri == null || TextUtils.isEmpty(contactUri.getUsername())) {
            return;
        }

        // Same refresh sequence as onResume, without the spam folder check and the subscriptions.
        reloadMessages();
        refreshCapabilitiesAndBlockedIcon();
        updateActionBarWithContact();
        refreshChatUi();
        showLastActiveState();
    }

    @Override
    public void onCallStateChanged(Call.State state) {
        // not used
    }

    @Override
    public void onCallTerminated(Call call) {
        // Make sure activity is not null
        if (getActivity() == null) {
            return;
        }
        // The two checks are independent: no ongoing call with this peer schedules ChatResumeTask,
        // no active VoIP call schedules ChatReloadTask, and both can be posted.
        if (CallsManager.getInstance().getOngoingCalls().get(contactUri) == null) {
            getActivity().runOnUiThread(new ChatResumeTask(this));
        }
        if (!CallsManager.getInstance().isVoipCallActive()) {
            getActivity().runOnUiThread(new ChatReloadTask(this));
        }
    }

    @Override
    public List<AppGuides.AppGuideType> getAvailableAppGuidesTypes() {
        // Spam folder chats get an empty list, so no guides are offered there.
        List<AppGuides.AppGuideType> appGuideTypes = new ArrayList<AppGuides.AppGuideType>();

        if (!isSpamFolder()) {
            // Switch tech action is available
            if (getChatActionBar().findAction("Switch tech") != null) {
                appGuideTypes.add(AppGuides.AppGuideType.CHAT_SWITCH_TECH);
            }
            // Add participants is available
            if (ChatUtils.hasCapableParticipants(AppUtils.toArrayList(contactUri))) {
                appGuideTypes.add(AppGuides.AppGuideType.CHAT_ADD_PARTICIPANTS);
            }
            // Input form
            if (techSwitchController.getTech() != ChatMessage.Tech.TECH_NONE
                    && techSwitchController.getTech() != ChatMessage.Tech.TECH_STDALONE) {
                if (CapabilityFilters.filterByFirstMatch(AppUtils.toArrayList(contactUri)) != null) {
                    appGuideTypes.add(AppGuides.AppGuideType.CHAT_SHARE);
                }
                if (CapabilityFilters.filterWithDefaults(AppUtils.toArrayList(contactUri)) != null) {
                    appGuideTypes.add(AppGuides.AppGuideType.CHAT_QUICK_SHARE);
                }
            }
        }

        return appGuideTypes;
    }

    @Override
    public View getAppGuideAnchorView(AppGuides.AppGuideType appGuideType) {
        // Switch tech and add participants are overflow-only items, so both guides anchor on the
        // overflow button; unknown types return null and the input form must exist for the share
        // types.
        View anchorView = null;
        switch (appGuideType) {
            case CHAT_SWITCH_TECH:
            case CHAT_ADD_PARTICIPANTS:
                anchorView = getChatActionBar().findActionView("Overflow");
                break;
            case CHAT_SHARE:
                anchorView = getInputForm().getShareButton();
                break;
            case CHAT_QUICK_SHARE:
                anchorView = getInputForm().getQuickShareActions();
                break;
            default:
                break;
        }
        return anchorView;
    }

    @Override
    public void onEventRegistration(Session.SessionState state, Session.SessionRegistrationError error, int registerType) {
        // Every registration event triggers a capability refresh, whatever its state or error.
        CapabilitiesManager.getInstance().refreshCapabilities(contactUri, false);
    }

    @Override
    public void onContactChanged() {
        // After the base handling, the chat content update is run through the UI thread while the
        // activity is alive.
        super.onContactChanged();

        // update chat content on UI thread
        final Activity activity = getActivity();

        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new ChatUpdateTask(this));
        }
    }

    @Override
    public void onCallStateEvent(Call call) {
        // Delivered through the call state filter subscribed in onResume for this peer, so only
        // its call events rebuild the call action.
        updateCallType();
    }
}
