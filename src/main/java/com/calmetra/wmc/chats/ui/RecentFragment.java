package com.calmetra.wmc.chats.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BackHandler;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.GroupChatInfoCache;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.components.CustomSlidingPaneLayout;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.BitMaskUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.EntryListView;
import obfuscated.RecentController;

/**
 * Fragment that contains the list of recent chats &amp; group chats (home)
 */
public class RecentFragment extends BaseFragment
    implements SlidingPaneLayout.PanelSlideListener, ConfigurationCache.ConfigurationListener, BackHandler, EntryListView {

    public RecentFragment() {
        TAG = RecentFragment.class.getSimpleName();
        // The controller is bound to this fragment at construction, before any view exists.
        mRecentController = new RecentController(this);
    }

    private RecentController mRecentController;

    /**
     * Current contact with the opened chat
     */
    URI mCurrentPeer;

    /**
     * Pending external action to process when the fragment resume
     */
    private String mExternalAction;

    /**
     * Pending external bundle to process when the fragment resume
     */
    private Bundle mExternalBundle;

    /**
     * Sliding layout ref
     */
    CustomSlidingPaneLayout mSlidingPaneLayout;

    /* **************************************************************************************
     * LIFE CYCLE
     * *************************************************************************************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the system choose the orientation for this screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The peer must be restored before setUIComponents, which reopens the chat for
        // mCurrentPeer.
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState; a null peer is saved and
            // restored as null.
            mCurrentPeer = (URI) savedInstanceState.getSerializable("CURRENT_URI");
        }

        // setup UI components
        setUIComponents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_recent, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save the current peer
        outState.putSerializable("CURRENT_URI", mCurrentPeer);
    }

    @Override
    public void onResume() {
        // Listeners set here are removed in onPause and onDestroyView. The pending external action
        // is handled last, after the listeners are in place.
        super.onResume();

        // register for configurations updates
        ConfigurationCache.INSTANCE.addListener(this);

        // setup the actions on the ActionBar
        setActionbarActions();

        // set slide listener
        if (mSlidingPaneLayout != null) {
            mSlidingPaneLayout.setPanelSlideListener(this);
        }

        // set controller listener
        if (mRecentController != null) {
            mRecentController.setListener(this);
        }

        // process pending external action
        processPendingExternalAction();
    }

    @Override
    public void onDestroyView() {
        // remove controller listener
        if (mRecentController != null) {
            // Paired with setListener(this) in onResume, so the controller does not call back into
            // a fragment without a view.
            mRecentController.setListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // unRegister for configurations updates
        ConfigurationCache.INSTANCE.removeListener(this);

        // remember the last seen chat on tablets
        if (DeviceUtils.isTabletDevice()) {
            // Saved even when no chat is open, in which case a null peer is stored.
            AppPreferences.setChatLastSeen(getActivity(), mCurrentPeer);
        }

        // remove slide listener
        if (mSlidingPaneLayout != null) {
            mSlidingPaneLayout.setPanelSlideListener(null);
        }

        super.onPause();
    }

    /* **************************************************************************************
     * OVERRIDDEN AND IMPLEMENTED METHODS
     * *************************************************************************************/

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setupStartChatMessageAfterOrientationChange();
    }

    @Override
    public boolean handleKeyUp(int keyCode) {

        // check back key press in tablet
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // close delete multiple view if are active on the back press
            if (isDeleteMultipleActive()) {
                hideDeleteMultipleLayout();
                // Back is handled in order: leave delete mode, then let the tablet chat fragment
                // handle it, then open the sliding pane; false leaves it to the caller.
                return true;
            } else if (DeviceUtils.isTabletDevice() && getChatFragment() != null && getChatFragment().handleKeyUp(keyCode)) {
                // delegate back press to the chatscreen fragment
                return true;
            } else if (openSlidingPane()) {
                // openSlidingPane returns true only when it acted, so back is consumed only then.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void setEntries(List<Entry> entries) {
    }

    @Override
    public void updateEntries(List<Entry> entries) {
    }

    @Override
    public void updateUnreadCount(URI entry, long unreadCountForEntry) {
    }

    public void loadedRecentEntries(final int entriesCount) {
        // With no entries and no open chat the panel is opened.
        if (entriesCount == 0 && getCurrentPeer() == null) {
            openPanel();
        }
    }

    @Override
    public void onConfigurationUpdated(com.dortatra.wcl.Configuration configuration, boolean init) {
        // update UI
        if (getActivity() != null) {
            // Posted with runOnUiThread so the action bar is changed only on the UI thread,
            // whichever thread delivers the update; skipped when detached.
            getActivity().runOnUiThread(new SetupActionbarRunnable(this));
        }
    }

    /* **************************************************************************************
     * METHODS
     * *************************************************************************************/

    /**
     * Execute enqueued external action and bundle
     */
    private void processPendingExternalAction() {
        // Runs at most once per stored action, since both fields are cleared after handling.
        if (!TextUtils.isEmpty(mExternalAction)) {
            handleExternalActions(mExternalAction, mExternalBundle);
            mExternalAction = null;
            mExternalBundle = null;
        }
    }

    /**
     * Handle external actions
     *
     * @param action External action
     * @param bundle Bundle with parameters with external information
     */
    @Override
    public void handleExternalActions(String action, Bundle bundle) {
        // external request
        super.handleExternalActions(action, bundle);

        // list not updated
        if (getListFragment() == null && !"com.singtel.wavee.release.intent.action.START_CHAT".equals(action)
            && !"com.singtel.wavee.release.intent.action.OPEN_GROUP_CHAT".equals(action)) {
            // update global variables and process them later
            mExternalAction = action;
            // Deferred until onResume; only one action is kept, so a later deferral replaces an
            // earlier one. START_CHAT and OPEN_GROUP_CHAT are never deferred because they do not
            // need the list fragment.
            mExternalBundle = bundle;
        } else if ("com.singtel.wavee.release.intent.action.START_GROUP_CHAT".equals(action)) {

            // start a new group with invited numbers
            final HashSet<URI> uris = (HashSet<URI>) bundle.getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
            String message = bundle.getString("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE");
            startGroupChat(uris,
                getString(R.string.chat_list_group_chat_default_title), message);

        } else if ("com.singtel.wavee.release.intent.action.START_SMS_BROADCAST".equals(action)) {

            // start sms broadcast
            final HashSet<URI> uris = (HashSet<URI>) bundle.getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
            String message = bundle.getString("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE");
            startSMSBroadcast(uris, message);

        } else if ("com.singtel.wavee.release.intent.action.START_CHAT".equals(action)
            || "com.singtel.wavee.release.intent.action.OPEN_GROUP_CHAT".equals(action)) {

            // set chat fragment process the starts chat / file transfer
            setChatFragment((URI) bundle.getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBER"),
                TechUtils.getTechFromExtras(bundle, ChatMessage.Tech.TECH_IM), action, bundle);

        } else if ("com.singtel.wavee.release.intent.action.VCARD_SHARE".equals(action)
            || "com.singtel.wavee.release.intent.action.START_GEO_LOCATION_PUSH".equals(action)
            || "com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER".equals(action)
            || "com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI".equals(action)
            || "com.singtel.wavee.release.intent.action.ACTION_START_STICKER_FT".equals(action)
            || "com.singtel.wavee.release.intent.action.START_FT_FILE_PICKER".equals(action)
            || "com.singtel.wavee.release.intent.action.ACTION_START_DROPBOX_FT".equals(action)
            || "com.singtel.wavee.release.intent.extra.ACTION_START_GOOGLE_IMAGES_FT".equals(action)
            || "com.singtel.wavee.release.intent.action.START_VOICE_MAIL".equals(action)) {

            final Set<URI> uris = ChatUtils.getPhoneNumbersFromBundle(bundle);

            if (uris != null) {
                if (uris.size() > 1) {
                    // broadcast if there are more than 1 numbers
                    ChatListFragment chatListFragment = getListFragment();
                    if (chatListFragment != null) {
                        chatListFragment.handleIntentAction(action, bundle, ChatMessage.Tech.TECH_IM);

                        // With more than one number the list fragment performs the action itself,
                        // and the chat opened here is for the first number in the bundle with a
                        // null action, so the chat fragment is built from the peer alone and does
                        // not repeat the action.
                        setChatFragment(null, bundle);
                    }
                } else {
                    // With exactly one number the action and bundle are passed on, so the opened
                    // chat performs the action. An empty set also lands here and then opens
                    // nothing.
                    setChatFragment(action, bundle);
                }
            }
        }
    }

    /**
     * Starts a group chat
     *
     * @param uris        list of URIs to be used
     * @param text        group chat title
     * @param chatMessage message to send
     */
    public void startGroupChat(Set<URI> uris, String text, String chatMessage) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Numbers selected for group chat: " + uris);
        ChatListFragment chatListFragment = getListFragment();
        if (chatListFragment != null) {
            chatListFragment.sendUrisAction(uris, text, chatMessage);
        }
    }

    /**
     * Starts a sms broadcast
     *
     * @param uris list of URIs to be used
     * @param msg  message to send
     */
    public void startSMSBroadcast(Set<URI> uris, String msg) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Numbers selected for sms broadcast: " + uris);
        ChatListFragment chatListFragment = getListFragment();
        if (chatListFragment != null) {
            chatListFragment.sendUrisActionSimple(uris, msg);
        }
    }

    /**
     * Remove the chat fragment associated with the opened thread
     */
    public void removeChatFragment() {
        ReportManagerAPI.debug(TAG, "remove chat fragment for current peer: " + mCurrentPeer);
        // An empty Fragment takes the chat container, so getChatFragment and
        // isMessageComposerVisible both return false or null afterwards.
        setChatFragmentForTablet(new Fragment());

        if (mCurrentPeer != null) {
            // clear last seen preference if the conversation is the same
            if (mCurrentPeer.getUsername().equals(AppPreferences.getChatLastSeen(getActivity()))) {
                // Cleared only when the stored value equals this peer's username, so a different
                // remembered chat is kept.
                AppPreferences.clearChatLastSeen(getActivity());
            }
            mCurrentPeer = null;
        }
    }

    /**
     * Set chat fragment associated with the opened thread
     *
     * @param peer URI to be used
     */
    public void setChatFragment(URI peer) {
        setChatFragment(peer, ChatMessage.Tech.TECH_NONE);
    }

    /**
     * Set chat fragment associated with the opened thread
     *
     * @param peer Peer uri associated with
     * @param tech Message tech associated with
     */
    private void setChatFragment(URI peer, ChatMessage.Tech tech) {
        setChatFragment(peer, tech, null, null);
    }

    /**
     * Set chat fragment associated with the opened thread
     *
     * @param intentAction Action for specific actions.
     * @param bundle       Bundle for specific actions.
     */
    private void setChatFragment(String intentAction, Bundle bundle) {
        final Set<URI> uris = ChatUtils.getPhoneNumbersFromBundle(bundle);
        if (uris != null && !uris.isEmpty()) {
            final URI uri = uris.iterator().next();
            setChatFragment(uri, ChatMessage.Tech.TECH_NONE, intentAction, bundle);
        }
    }

    /**
     * Set chat fragment associated with the opened thread
     *
     * @param peer         Peer uri associated with
     * @param tech         Message tech associated with
     * @param intentAction Action for specific actions.
     * @param bundle       Bundle for specific actions.
     */
    public void setChatFragment(URI peer, ChatMessage.Tech tech, String intentAction, Bundle bundle) {
        if (getActivity() == null || peer == null) {
            return;
        }

        // The peer is stored before the new fragment is built because getChatFragmentNewInstance
        // picks group or single from mCurrentPeer, not from its arguments.
        if (DeviceUtils.isTabletDevice()) {
            // save the current peer
            mCurrentPeer = peer;

            // collapse keyboard
            if (getChatFragment() != null) {
                getChatFragment().collapseInputForm();
            }

            // set new bubble conversation fragment
            final ChatFragment chatFragment = getChatFragmentNewInstance(intentAction, bundle);

            // update view with new conversation
            setChatFragmentForTablet(chatFragment);

            chatFragment.setDeleteMode(false);

        } else {
            // On phones the intent action and bundle are not used; group chats go through the
            // group info callback and single chats start an activity with the given tech.
            if (GroupChatUtils.isGroupChatURI(peer)) {
                // request group chat information
                GroupChatInfoCache.getInstance().requestGroupChatInfo(new GroupInfoCallback(this), peer);
            } else {
                // single chat
                Intent chatIntent = IntentCreator.ConversationIntents.createChatWithTechIntent(getActivity(), peer, tech, false);
                startActivity(chatIntent);
            }
        }
    }

    /**
     * Set the bubble conversation view in the chat area
     *
     * @param fragment Fragment
     */
    final void setChatFragmentForTablet(Fragment fragment) {
        // enable sliding pane intercept
        if (mSlidingPaneLayout != null) {
            // Intercept is enabled whenever the chat area gets a fragment; setupSlidingPane
            // disables it while none is visible.
            mSlidingPaneLayout.enableIntercept();
        }

        // put the new fragment in the chat container
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The tag "chat_screen" must match the lookup in setUIComponents.
        ft.replace(R.id.fl_chat_fragment, fragment, "chat_screen");
        ft.setTransition(0);
        ft.commitAllowingStateLoss();

        // refresh chat list
        refreshChatList();
    }

    /**
     * Return current peer
     *
     * @return URI
     */
    public URI getCurrentPeer() {
        return mCurrentPeer;
    }

    public void refreshChatList() {
        // update UI
        ChatListFragment chatListFragment = getListFragment();
        if (chatListFragment != null && chatListFragment.getChatAdapter() != null) {
            chatListFragment.getChatAdapter().notifyDataSetChanged();
        }
    }

    public void loadEntries() {
        // update UI
        ChatListFragment chatListFragment = getListFragment();
        if (chatListFragment != null && chatListFragment.getChatAdapter() != null) {
            chatListFragment.reloadHistory();
        }
    }

    /**
     * Set the UI components initial state
     */
    private void setUIComponents() {
        if (getView() == null) {
            return;
        }

        // ascertain if the deletion mode should be activated
        Fragment chatFragment = getChildFragmentManager().findFragmentById(R.id.fl_chat_list_fragment);
        if (chatFragment != null && chatFragment instanceof ChatListFragment) {
            // A surviving list keeps its selection only while delete mode is still active.
            if (!isDeleteMultipleActive()) {
                ((ChatListFragment) chatFragment).clearSelectedUris();
            }
        } else {
            ChatListFragment newFragment = new ChatListFragment();
            // Run right away so that getListFragment finds the new list for the steps below in
            // this method.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_chat_list_fragment, newFragment, "chat_list").commit();
            executePendingTransactions(getChildFragmentManager());
        }

        // If it is a tablet mode, configure the initial behaviour
        if (getChatFragment() == null && mCurrentPeer != null) {
            // Restores the chat for the peer read from saved state when the container has no chat
            // fragment.
            setChatFragment(mCurrentPeer);

        } else if (isMessageComposerVisible()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("chat_screen");
            if (fragment != null && fragment instanceof MessageComposerFragment) {
                // An existing composer is put back in place; otherwise a new one is created.
                setChatFragmentForTablet(fragment);
            } else {
                setChatFragmentForTablet(MessageComposerFragment.newInstance(null, null));
            }
        }

        if (DeviceUtils.isTabletDevice() && getChatFragment() == null) {
            // With a null peer this call does nothing, because of the null check in
            // setChatFragment.
            setChatFragment(mCurrentPeer);
        }

        // The sliding pane is set up last because its intercept state depends on whether a chat
        // fragment was placed above.
        addActionBar();

        // setup the sliding pane
        setupSlidingPane();
    }

    /**
     * Check if the current fragment is added to the view in tablet devices
     *
     * @return boolean
     */
    private boolean isCurrentFragmentVisible() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_chat_fragment);
        return fragment != null && fragment.isAdded();
    }

    /**
     * Get the current chat fragment that is being viewed if it is chat type
     * fragment in tablet mode.
     */
    public ChatFragment getChatFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_chat_fragment);
        // Returns null when the container holds a composer or the empty placeholder, not only when
        // it is empty.
        return fragment != null && fragment instanceof ChatFragment ? (ChatFragment) (getChildFragmentManager().findFragmentById(R.id.fl_chat_fragment)) : null;
    }

    /**
     * Check if the message composer is visible
     *
     * @return true if the message composer is shown in the chat area
     */
    public boolean isMessageComposerVisible() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_chat_fragment);
        return fragment != null && fragment.isAdded() && fragment instanceof MessageComposerFragment;
    }

    /**
     * Get new chat fragment instance (single or group) to be put in the chat area
     *
     * @param action External action to be executed
     * @param bundle Bundle to be used with the external action
     * @return the new chat fragment
     */
    private ChatFragment getChatFragmentNewInstance(String action, Bundle bundle) {
        // Action and bundle must both be non-null for the argument-based fragments; otherwise the
        // fragment is built from mCurrentPeer only.
        if (action != null && bundle != null) {
            // external request
            if (GroupChatUtils.isGroupChatURI(mCurrentPeer)) {
                // new group chat fragment
                return GroupChatFragment.newInstance(action, bundle);
            } else {
                // new single chat fragment
                return SingleChatFragment.newInstanceWithArgs(action, bundle);
            }
        } else {
            // default case
            if (GroupChatUtils.isGroupChatURI(mCurrentPeer)) {
                // new group chat fragment
                return GroupChatFragment.newInstance(mCurrentPeer);
            } else {
                // new single chat fragment
                return SingleChatFragment.newInstance(mCurrentPeer);
            }
        }
    }

    /* **************************************************************************************
     * ACTION BAR
     * *************************************************************************************/

    /**
     * Sets the actions bar as main action bar on phones
     */
    protected void addActionBar() {
        if (getView() == null) {
            ReportManagerAPI.warn(TAG, "null fragment view, returning default state false");
            return;
        }

        ActionBar actionBar = getActionsActionBar();
        // Only phones set this bar as the main action bar.
        if (actionBar == null || DeviceUtils.isTabletDevice()) {
            return;
        }

        actionBar.setAsMainActionBar(this);
    }

    /**
     * Setup the ActionBars for the activity
     */
    final void setActionbarActions() {
        ActionBar actionBar = getActionsActionBar();
        // Skipped in delete mode so the delete bars are not overwritten.
        if (actionBar == null || isDeleteMultipleActive()) {
            return;
        }

        ActionItem composer = createNewMessageComposerAction();
        int options;
        if (DeviceUtils.isTabletDevice()) {
            // Tablets get 32 plus the 2 flag below, 32 | 2 = 34; phones get 8.
            options = 32;
            actionBar.newRightActionsBuilder().addAction(composer).dispatch();
        } else {
            options = 8;
            actionBar.newLeftActionsBuilder().addAction(composer).dispatch();
        }

        // on tablets all actions are bundled on one ActionBar
        if (DeviceUtils.isTabletDevice()) {
            options |= 2;
            actionBar.setTitle(R.string.tab_chat);
            actionBar.setTitlePadding(getResources().getDimensionPixelSize(R.dimen.action_bar_padding_left), 0, 0, 0);
            actionBar.setTitleColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.chatActionBarTitleColor)));
        }

        actionBar.setDisplayOptions(options);
    }

    private boolean entriesExist() {
        // Expects the list fragment and its adapter to exist; callers check only that the view
        // exists.
        return getListFragment().getChatAdapter().getCount() > 0;
    }

    public void updateActionBarOptions() {
        if (getView() == null) {
            ReportManagerAPI.warn(TAG, "null fragment view, returning default state false");
            return;
        }

        final ActionBar actionBar = getActionsActionBar();

        if (actionBar != null && !isDeleteMultipleActive()) {

            final ActionBar.ActionListBuilder builder = actionBar.newRightActionsBuilder();

            if (entriesExist()) {
                builder.addAction(getMultiDeleteModeAction());
            } else {
                // The id must match the ActionItem id in getMultiDeleteModeAction.
                builder.hideAction("Multi delete mode");
            }

            builder.dispatch();
        }
    }

    /**
     * Creates a configured action for the new chat action item
     *
     * @return ActionItem
     */
    private ActionItem createNewMessageComposerAction() {
        return new ActionItem("Message composer").setIconResId(BaseActivity
            .getThemeAttributeResourceId(R.attr.actionBarChatsIcon))
            .setTitleResId(R.string.chat_compose_new_message)
            .setListener(new TabletChatActionListener(this));
    }

    private ActionItem getMultiDeleteModeAction() {
        return new ActionItem("Multi delete mode")
            .setTitleResId(R.string.delete_converstations)
            .setShowPolicy(ActionItem.ShowPolicy.NEVER)
            .setListener(new DeleteMultipleAction(this));
    }

    /**
     * Shows a dialog to confirm the deletion of the selected conversations
     */
    final void createConfirmationDeleteDialog() {
        // With nothing selected a toast is shown instead of the dialog.
        if (getListFragment().getSelectedCount() > 0) {
            // warn the user
            DialogOptions options =
                new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("Delete group chat")
                    .setSubtitle(getActivity().getString(R.string.recent_delete_conversation_warning_title))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                    .setPositiveButton(getActivity().getString(R.string.recent_delete_conversations_warning_text))
                    .addButton(
                        getActivity().getString(R.string.dialog_delete), DialogButton.ButtonType.BUTTON_POSITIVE,
                        new DeleteElementsListener(this)
                    ).addButton(
                    getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE,
                    new FragmentSetupListener(this)
                ).build();

            DialogManager.enqueue(options);
        } else {
            Toast.makeText(getActivity(), R.string.select_one_conversation_to_delete_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Getter for the action bar from the view
     *
     * @return ActionBar
     */
    private ActionBar getActionsActionBar() {
        // Tablets use the top bar and phones the bottom bar; null while the view is missing or the
        // fragment is not added.
        return getView() != null && isAdded() ? (ActionBar) getView()
            .findViewById(DeviceUtils.isTabletDevice() ? R.id.ab_top_actionbar : R.id.ab_bottom_actionbar) : null;
    }

    /**
     * Getter for the deletion actions action bar from the view
     *
     * @return ActionBar
     */
    private ActionBar getDeleteActionActionBar() {
        // Always the bottom bar, so on phones this is the same bar getActionsActionBar returns.
        return (ActionBar) getView().findViewById(R.id.ab_bottom_actionbar);
    }

    private ActionBar getDeleteStatusActionBar() {
        return (ActionBar) (DeviceUtils.isTabletDevice() ? getView()
            .findViewById(R.id.ab_top_actionbar) : getActivity().findViewById(R.id.ab_actionbar));
    }

    /* **************************************************************************************
     * SPECIAL ACTION BAR
     * *************************************************************************************/

    /**
     * Check if the delete multiple layout is active
     *
     * @return true if multi deletion mode is active; false otherwise
     */
    public boolean isDeleteMultipleActive() {
        if (getView() == null) {
            ReportManagerAPI.warn(TAG, "isDeleteMultipleActive. null fragment view, returning default state false");
            return false;
        }

        // Delete mode is read from the bottom bar rather than kept in a field, so it lasts only as
        // long as the view.
        return BitMaskUtils.intersects(getDeleteActionActionBar().getDisplayOptions(), 64);
    }

    /**
     * Activate delete multiple mode for the chat list
     */
    public void showDeleteMultipleLayout() {
        if (getView() == null) {
            ReportManagerAPI.warn(TAG, "showDeleteMultipleLayout. null fragment view, returning");
            return;
        }

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "showDeleteMultipleLayout");
        if (!entriesExist()) {
            Toast.makeText(getActivity(), R.string.no_conversations_to_delete_toast, Toast.LENGTH_SHORT).show();
        } else {
            // reset selected uris and update the list
            getListFragment().clearSelectedUris();
            getListFragment().refreshAndScrollTo(2);
            getListFragment().disableItemLongClick();

            // setup delete options action bar
            ActionBar bottomActionBar = getDeleteActionActionBar();
            bottomActionBar.setCustomView(R.layout.delete_view);
            bottomActionBar.getCustomView().setOnClickListener(onDeleteOptionSelected());
            bottomActionBar.setDisplayOptions(64);

            // top action bar
            ActionBar topActionBar =
                DeviceUtils.isTabletDevice() ? getDeleteStatusActionBar() : ((TabNavActivity) getActivity()).setActionBarVisible(true);

            topActionBar.setDisplayOptions(3);
            topActionBar.setBackAction(getBackDeleteActionBack());

            // if tablet mode is active show both top and bottom bars
            if (DeviceUtils.isTabletDevice()) {
                // Only tablets make the bottom bar visible here; hideDeleteMultipleLayout sets it
                // back to GONE.
                bottomActionBar.setVisibility(View.VISIBLE);

                topActionBar.setBackTextColor(CompatUtils.getColorCompat(BaseActivity
                    .getThemeAttributeResourceId(R.attr.chatActionBarTitleColor)));

                // The title is cleared so the back action, which carries the selection count, is
                // the only text shown.
                topActionBar.setTitle("");
            }
        }
    }

    /**
     * Create delete action button
     *
     * @return ActionItem
     */
    private ActionItem getBackDeleteActionBack() {
        // The title is the label plus the count, for example "<label>: 3" with three selected.
        return new ActionItem("Back").setTitle(getString(R.string.selected_conversations) + ": " + getListFragment().getSelectedCount())
            .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarBackIconRes)).setListener(new HideDeleteMultipleAction(this));
    }

    /**
     * Disable the delete multiple mode for the chat list
     */
    public void hideDeleteMultipleLayout() {
        if (getView() == null) {
            ReportManagerAPI.warn(TAG, "hideDeleteMultipleLayout. null fragment view, returning default state false");
            return;
        }

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "hideDeleteMultipleLayout");
        // reset selected uris and update the list
        getListFragment().clearSelectedUris();
        getListFragment().refreshAndScrollTo(0);
        getListFragment().enableItemLongClick();

        if (DeviceUtils.isTabletDevice()) {
            // hide actionbar and remove its elements
            getDeleteActionActionBar().setDisplayOptions(0);
            getDeleteActionActionBar().setVisibility(View.GONE);
        } else {
            hidePhoneTopActionBar();
        }

        // update action bar actions
        ActionBar actionBar = getActionsActionBar();
        if (actionBar != null) {
            int options = 40;
            if (DeviceUtils.isTabletDevice()) {
                // 42 is 40 with the 2 flag set, the same flag setActionbarActions adds on tablets.
                options = 42;
                actionBar.setTitle(R.string.tab_chat);
            }
            actionBar.setDisplayOptions(options);
        }
    }

    protected void hidePhoneTopActionBar() {
        ((TabNavActivity) getActivity()).setActionBarVisible(false);
    }

    /**
     * Listener for the delete option of the delete action bar
     *
     * @return View.OnClickListener
     */
    public View.OnClickListener onDeleteOptionSelected() {
        return new ConfirmDeleteClickListener(this);
    }

    /**
     * Add or remove a uri from the selected list
     *
     * @param element uri to toggle
     */
    public void toggleElements(Object element) {
        final URI uri = (URI) element;
        // Edits the set returned by getSelectedUris in place; the toggle only takes effect if that
        // is the list fragment's own set. The element must be a URI or the cast fails.
        if (getListFragment().getSelectedUris().contains(uri)) {
            getListFragment().getSelectedUris().remove(uri);
        } else {
            getListFragment().getSelectedUris().add(uri);
        }
        // The back action is rebuilt after each toggle so its title shows the current count.
        getDeleteStatusActionBar().setBackAction(getBackDeleteActionBack());
        refreshChatList();
    }

    /**
     * Perform deletion of the selected elements
     */
    public void handleDeleteElements() {
        // Deletion must come before hideDeleteMultipleLayout, which clears the selected set being
        // deleted.
        getListFragment().deleteChats(getListFragment().getSelectedUris());
        if (DeviceUtils.isTabletDevice()) {
            // On tablets the open chat is closed after any deletion, whether or not it was among
            // the deleted ones.
            removeChatFragment();
        }
        hideDeleteMultipleLayout();
    }

    /**
     * Get a reference to the list fragment
     */
    private ChatListFragment getListFragment() {
        return (ChatListFragment) getChildFragmentManager().findFragmentById(R.id.fl_chat_list_fragment);
    }

    /* **************************************************************************************
     * SLIDING LAYOUT
     * *************************************************************************************/

    /**
     * Setup the sliding pane menu
     */
    private void setupSlidingPane() {
        if (getView() == null) {
            return;
        }

        mSlidingPaneLayout = (CustomSlidingPaneLayout) getView().findViewById(R.id.sliding);
        if (mSlidingPaneLayout != null) {
            // disable fading
            mSlidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
            // disable pane intercept while no chat fragment is shown
            if (!isCurrentFragmentVisible()) {
                // Intercept stays off until a chat fragment is shown in the chat area.
                mSlidingPaneLayout.disableIntercept();
            }

            View touchEventView = getView().findViewById(R.id.rl_recent_chat_fragment);
            if (touchEventView != null) {
                touchEventView.setOnClickListener(new EmptyClickListener(this));
            }

            setupFirstSlide();
        }
    }

    private void setupFirstSlide() {
        if (mSlidingPaneLayout != null && !AppPreferences.isRecentSlidingPaneFirstSlide()) {
            // close the panel on the first slide
            mSlidingPaneLayout.closePane();
            // Deferred to a global layout listener so it runs after the pane has been laid out.
            mSlidingPaneLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutOpenPanel(this));
        } else if (mSlidingPaneLayout != null) {
            mSlidingPaneLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutChatVisibility(this));
        }
    }

    final void openPanel() {
        if (mSlidingPaneLayout != null) {
            mSlidingPaneLayout.openPane();
        }
    }

    final void closePanel() {
        if (mSlidingPaneLayout != null) {
            mSlidingPaneLayout.closePane();
        }
    }

    public boolean isPanelOpen() {
        return mSlidingPaneLayout.isOpen();
    }

    @Override
    public void onPanelClosed(View panel) {
        showStartChatMessage(false, 0);

        final ChatFragment chatFragment = getChatFragment();
        if (chatFragment != null) {
            chatFragment.resumeAppGuide();
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        // Slide offsets run from 0 to 1; a closed panel passes 0 and an open one passes 1,
        // matching onPanelSlide.
        showStartChatMessage(true, 1);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        showStartChatMessage(true, slideOffset);
    }

    private void setupStartChatMessageAfterOrientationChange() {
        ChatListFragment chatListFragment = getListFragment();
        if (chatListFragment != null) {
            ChatListAdapter chatAdapter = chatListFragment.getChatAdapter();
            if (chatAdapter != null && chatAdapter.isEmpty() && mSlidingPaneLayout != null) {
                // Only when the list is empty, and only after the next layout, so the status is
                // placed for the new orientation.
                mSlidingPaneLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutStartChatMessage(this));
            }
        }
    }

    final void showStartChatMessage(boolean visible, float slideOffset) {
        ChatListFragment chatListFragment = getListFragment();
        // The status is changed only while the list is empty.
        if (chatListFragment != null && mSlidingPaneLayout != null && mSlidingPaneLayout.isSlideable()) {
            ChatListAdapter chatAdapter = chatListFragment.getChatAdapter();
            if (chatAdapter != null && chatAdapter.isEmpty()) {
                chatListFragment.setStatusVisible(visible, slideOffset);
            }
        }
    }

    private boolean openSlidingPane() {
        if (mSlidingPaneLayout != null && mSlidingPaneLayout.isSlideable() && !mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.openPane();
            return true;
        } else {
            return false;
        }
    }

    public void closeSlidingPaneWithDelayed() {
        if (mSlidingPaneLayout != null && mSlidingPaneLayout.isSlideable() && mSlidingPaneLayout.isOpen()) {
            // Posted on the pane view with a 500 ms delay.
            mSlidingPaneLayout.postDelayed(new ClosePanelRunnable(this), 500);
        }
    }

    public CustomSlidingPaneLayout getJoynSlidingPaneLayout() {
        return mSlidingPaneLayout;
    }
}
