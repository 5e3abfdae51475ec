package com.calmetra.wmc.chats.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.mms.util.MmsConverter;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.appguide.AppGuideController;
import com.calmetra.wmc.appguide.AppGuideProvider;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilitiesListener;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import obfuscated.CapabilitiesObserver;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatEnums.AttachmentType;
import com.calmetra.wmc.chats.ChatEnums.ConversationScrollTarget;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatInputWatcher;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.object.AudioMessageEntry;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.DateSeparatorItem;
import com.calmetra.wmc.chats.object.IsTypingEntry;
import com.calmetra.wmc.chats.object.LoadMoreEntry;
import com.calmetra.wmc.chats.object.MessageLocationEntry;
import com.calmetra.wmc.chats.ui.ChatOptionChooserAdapter.ChoiceItem;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.components.rolloutbar.RolloutBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.presence.PresenceManagerImpl;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.storage.StorageListener;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitMaskUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.EmoticonManager;
import com.dortatra.wcl.util.FileUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.ActivityProvider;
import obfuscated.ActivityResultHandler;
import obfuscated.BackgroundView;
import obfuscated.CallUtils;
import obfuscated.CallsController;
import obfuscated.ChatBackgroundController;
import obfuscated.ChatController;
import obfuscated.ChatControllerListener;
import obfuscated.ChatNotificationController;
import obfuscated.ContactListView;
import obfuscated.DialogAction;
import obfuscated.DialogButton.ButtonType;
import obfuscated.DialogOptions;
import obfuscated.DialogOptions.Builder;
import obfuscated.DialogOptions.Priority;
import obfuscated.DialogOptions.DialogType;
import obfuscated.DialogManager;
import obfuscated.EntryListView;
import obfuscated.FileTransferController;
import obfuscated.FileTransferHost;
import obfuscated.FileTransferView;
import obfuscated.HttpImageFetcher;
import obfuscated.ImageCache;
import obfuscated.LocationController;
import obfuscated.LocationView;
import obfuscated.MetadataRetriever;
import obfuscated.MmsImagePdu;
import obfuscated.MmsMediaPdu;
import obfuscated.MmsPartParser;
import obfuscated.MmsPartResult;
import obfuscated.MmsPdu;
import obfuscated.MmsVideoPdu;
import obfuscated.NotificationPdu;
import obfuscated.QuickShareFragment;
import obfuscated.QuickShareFragment.CaptureMode;
import obfuscated.ReadyListener;
import obfuscated.RecentController;
import obfuscated.ChatScreenTracker;
import obfuscated.TechSwitchController;
import obfuscated.TechSwitchListener;
import obfuscated.VCardController;

/**
 * Base fragment to be used in a conversation screen. 
 * This class groups all common functions, which are not dependent on the differences between group chat and one to one chat.
 */
public abstract class ChatFragment extends BaseFragment 
		implements AdapterView.OnItemLongClickListener,
				   AppGuideProvider, CapabilitiesListener, ChatInputWatcher.SendEnabledListener,
				   ChatInputFormFragment.ShareActionListener, ChatInputFormFragment.SendListener,
				   ChatInputFormFragment.InputListener, ConfigurationCache.ConfigurationListener,
				   PresenceManagerImpl.ContactListener, StorageListener, ReadyListener,
				   FileTransferHost, ChatControllerListener, BackgroundView, FileTransferView,
				   LocationView, TechSwitchListener, ActivityProvider, ActivityResultHandler,
				   ContactListView, EntryListView, obfuscated.ChatRefreshListener {
	
	// ImageFetcher thumbnail loader
	protected HttpImageFetcher thumbnailLoader;

	// List view and adapter
	ListView messageList;
	protected ChatAdapter messageAdapter;

	// Rows the list held when it last told its scroll listener; rows added since are not on screen yet
	int shownRowCount;

	// View placeholder used as an empty fragment
	private SurfaceView placeholderView;
	
	// Chat background
	private Bitmap chatBackground;

	// Runnable shared with the list helpers
	Runnable scrollRunnable;

	// Controller of ALL sending events
	protected ChatController messageSender;
	
	// Draft message controller
	protected ChatNotificationController chatDraftManager;

	// Controller of events related to history view
	protected RecentController historyController;

	// Controller of events related to chat background
	protected ChatBackgroundController backgroundController;

	// Controller of events related to share location
	protected LocationController locationController;

	// Controller of events related to file transfer
	protected FileTransferController fileTransferController;

	// Controller of events related to share VCARD attachment
	protected VCardController vcardController;

	// Observer of capabilities refresh events
	protected com.calmetra.wmc.capabilities.CapabilitiesController capabilityObserver;
	
	// Controller of events related to technology switch
	protected TechSwitchController techSwitchController;
	
	// Controller to handle app guide interactions
	protected AppGuideController appGuide;

	// Contact being viewed in the chat
	protected URI contactUri;

	// Initial message passed in the arguments
	protected String initialMessage;

	// Subscriber of contact changed events
	protected ContactsController contactsSubscriber;

	// Technology of the conversation
	protected ChatMessage.Tech currentTech = ChatMessage.Tech.TECH_NONE;

	// Selected items while delete is active (messages and calls)
	Set<BaseMessageEntry> selectedItems = new HashSet<BaseMessageEntry>();

	// File transfer ID | Attachment holder object map
	private SparseArray<MmsPartResult> attachmentCache = new SparseArray<MmsPartResult>();

	// Cache of uri to id mapping
	private Map<URI, Integer> uriIdCache;
	
	// Number of messages currently on adapter
	private int messageCount = -1;

	protected CallsController chatConfig;

	// Entry ids and types selected for forwarding
	HashMap<Integer, Integer> forwardEntryIds = new HashMap<Integer, Integer>();

	// Flag that indicates that the arguments have already been parsed
	protected boolean argumentsRead = false;

	// Flag that indicates that the chat is still loading entries from disk
	private boolean loadingHistory = false;

	// Flag that indicates if we're showing the spam folder conversation
	private boolean spamFolder = false;
	
	// Flag that indicates if we're in delete mode
	private boolean deleteMode = false;
	
	// Pending message entries to insert after the history is loaded
	private CopyOnWriteArrayList<Entry> pendingEntries;
	
	// Flag to indicate that it had load more entries on pause
	boolean hadLoadMore = false;
	
	// Flag to indicate that the conversation should be scrolled to the bottom after its first update
	boolean scrollPending = false;
	
	// Adapter data observer
	private DataSetObserver adapterObserver;

	// Synchronization object for pending messages
	private static final Object pendingMessagesLock = new Object();
	
	// Synchronization object for changing background
	private static final Object backgroundLock = new Object();
	
	// View of the clickable option that opens quick share
	private View quickShareAnchor;
	
	// Flag to indicate that the quick share fragment is shown
	private boolean quickShareShown = false;
	
	// Gallery related variables
	private boolean backgroundChoosing;
	
	// Track if the UI is active (ie. in focus)
	private boolean uiActive = true;

	// Flag that indicates that rows are being selected (multi delete)
	private boolean multiSelectActive = false;

	// Unread incoming entries of the conversation, for the unread separator
	private long unreadCount = 0L;
	
	// Offset of the last load more request, avoids loading the same page twice
	private long lastLoadedOffset = 0L;

	public ChatFragment() {
		TAG = "BaseChatFragment";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restore instance state
		if (savedInstanceState != null) {
			messageCount = savedInstanceState.getInt("messagecount");
			hadLoadMore = savedInstanceState.getBoolean("hadloadmore");
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onCreateView message count: " + messageCount);
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onCreateView had load more: " + hadLoadMore);
		}
		return inflater.inflate(R.layout.chat_screen, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getChatActionBar().setAsMainActionBar(this);
		getChatActionBar().newRightActionsBuilder().clear().dispatch();
		
		if (getArguments() != null && !getArguments().isEmpty()) {
			// Contact info
			if (getArguments().containsKey("com.singtel.wavee.release.intent.extra.PHONE_NUMBER")) {
				contactUri = (URI) getArguments().getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBER");
			}

			// Retrieve initial message
			initialMessage = getArguments().getString("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE");
			
			// If it is spam folder
			spamFolder = getArguments().getBoolean("com.singtel.wavee.release.intent.extra.IS_SPAM_FOLDER", false);
		}

		// If no phone number
		if (contactUri == null) {
			// Close screen
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Contact URI is null. Chat screen will finish");
			// Nothing else is initialised on this path, which is why onResume and onDestroyView
			// check contactUri before using the controllers.
			closeChat();
		} else {
			// Init
			if (savedInstanceState != null) {
				// Restored before the controllers are built, so an action already handled before
				// recreation stays handled.
				argumentsRead = savedInstanceState.getBoolean("ARGUMENTS_READ");
				forwardEntryIds = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("ARGUMENTS_FORWARD_ENTRY_IDS");
			}
			uriIdCache = new HashMap<URI, Integer>();

			// Create a thumbnail loader
			ImageCache.CacheConfig cacheConfig = new ImageCache.CacheConfig(getActivity(), "thumbs");
			cacheConfig.setMemCacheSizePercent(0.25f); // Set memory cache to
														// 25% of app memory
			cacheConfig.setDiskCacheSize(AppPreferences.getDiskCacheSize());
			thumbnailLoader = new HttpImageFetcher(getActivity(), 250);
			thumbnailLoader.addImageCache(getActivity().getSupportFragmentManager(), cacheConfig);
			
			initControllers(savedInstanceState);

			// Init views
			initChatViews(savedInstanceState);	
			
			// Show configured chat components
			initConversation();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ChatScreenTracker.INSTANCE.onChatResumed();
		MetadataRetriever.INSTANCE.init();
		
		if (contactUri != null) {
			// If fragment is being reused in the tablet
			if (messageAdapter != null && messageCount != -1) { 
				// A fragment reused on the tablet starts its message count over.
				messageCount = -1;
			}

			// Clear pending notifications
			clearNotifications();

			// Subscribe events
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "subscribing events to " + contactUri);
			subscribeEvents();
			
			// Update current contact URI
			ChatManager.getInstance().setCurrentChat(contactUri);
			
			// Setup ActionBar
			setupActionBar();

			// Restore chat background
			restoreBackground();

			// Load draft message
			if (!isSpamFolder()) {
				loadDraftMessage();
				
				// Re-enables send when the loaded draft is not empty; onPause turns send off
				// again.
				if (!getInputForm().getInputText().isEmpty()) {
					setSendEnabled(true);
				}
			}

			// Close sliding (front) panel before opening a chat
			if ((getParentFragment() != null) && (getParentFragment() instanceof RecentFragment)) {
				((RecentFragment) getParentFragment()).closeSlidingPaneWithDelayed();
			}

			// Attached on every resume because onPause detaches it.
			Fragment inputFormFragment = getChildFragmentManager().findFragmentById(R.id.fl_input_form);
			if (inputFormFragment != null && inputFormFragment instanceof ChatInputFormFragment) {
				((ChatInputFormFragment)inputFormFragment).setShareActionListener((ChatInputFormFragment.ShareActionListener) this);
			}
			
			Fragment quickShareHolder = getChildFragmentManager().findFragmentById(R.id.fl_quick_share_holder);
			if (quickShareHolder != null && quickShareHolder instanceof QuickShareFragment) {
				((QuickShareFragment)quickShareHolder).addListener(this);
			}	
			
			// Quick share always starts hidden after a resume.
			quickShareShown = false;
			
			resumeUi();
		}
	}

	/**
	 * Pauses the fragment.
	 */
	@Override
	public void onPause() {
		collapseInputForm();
		
		// Super
		super.onPause();
		ChatScreenTracker.INSTANCE.onChatPaused();
		MetadataRetriever.INSTANCE.release();
		
		// Nothing below was set up when the chat closed without a contact URI
		if (contactUri == null) {
			return;
		}
		
		// Captured before the list listeners are detached, so the fragment remembers whether the
		// list started with the load-more banner.
		hadLoadMore = isFirstItemBanner();

		// Detach list listeners
		suspendUi();

		// Unsubscribe events
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "unsubscribing events to " + contactUri);
		unsubscribeEvents();
		
		// Update current contact URI
		ChatManager.getInstance().setCurrentChat((URI) null);

		// Disable send button
		setSendEnabled(false);

		// Save draft message
		if (!isSpamFolder()) {
			// The draft is taken from the input text. The spam folder has no input form, so it
			// keeps no draft.
			ChatUtils.saveDraft(contactUri, getInputForm().getInputText()); 
			if (getActivity() != null)
				EmoticonManager.getInstance().saveRecentEmoticons();
		}
		
		// Dialogs are dismissed by tag; these strings must match the tags used when the dialogs
		// are shown.
		DialogManager.cancelDialog("Technology switch");
		DialogManager.cancelDialog("Chat options");
		
		// The share listener is cleared here and set again in onResume, so share actions reach
		// this fragment only while it is resumed.
		Fragment inputFormFragment = getChildFragmentManager().findFragmentById(R.id.fl_input_form);
		if (inputFormFragment != null && inputFormFragment instanceof ChatInputFormFragment) {
			((ChatInputFormFragment)inputFormFragment).setShareActionListener((ChatInputFormFragment.ShareActionListener) null);
		}
		
		// Same pairing as in onResume for the quick share listener.
		Fragment quickShareHolder = getChildFragmentManager().findFragmentById(R.id.fl_quick_share_holder);
		if (quickShareHolder != null && quickShareHolder instanceof QuickShareFragment) {
			((QuickShareFragment)quickShareHolder).removeListener(this);
		}	

		messageAdapter.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clean fields
		ReportManagerAPI.debug(TAG, "onDestroyView()");
		// Only a fully initialised fragment has an adapter and controllers to clean. The
		// controllers' listeners are cleared so they no longer point at this destroyed view.
		if (contactUri != null) {
			if (messageAdapter != null) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "clear adapter mTotalMessageEntries: " + messageAdapter.countVisibleEntries());
				messageAdapter.clearAll();
				messageAdapter.notifyDataSetChanged();
			}

			if (historyController != null)
				historyController.setListener((EntryListView) null);
			if (fileTransferController != null) {
				fileTransferController.setListener((FileTransferHost) null);
			}
			// Hide AppGuide
			if (appGuide != null) {
				appGuide.pause();
			}

			hideDeleteLayout();
		}
	}

	@Override
	public void onDestroy() {
		ReportManagerAPI.debug(TAG, "onDestroy()");
		// The loader is nulled after its cache is released, so nothing reuses a closed cache.
		if (thumbnailLoader != null) {
			thumbnailLoader.flushCache();
			thumbnailLoader.closeCache();
			thumbnailLoader.clearCache();
			// Clean up
			thumbnailLoader = null;
		}
		if (vcardController != null) {
			vcardController.clearCache();
		}
		if (chatDraftManager != null) {
			chatDraftManager.releaseSoundPool();
		}
		if (placeholderView != null) {
			// Releases the placeholder surface and drops the view reference.
			placeholderView.getHolder().getSurface().release();
			placeholderView = null;
		}

		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ReportManagerAPI.debug(TAG, "onConfigurationChanged() newConfig: " + newConfig.orientation);

		// Reapplied before super so the background matrix is rebuilt from the new screen size. A
		// cached bitmap is reused without reloading.
		restoreBackground();
		super.onConfigurationChanged(newConfig);
		// The scroll position is restored only when rotating into landscape.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			restoreScrollOnRotation();
	}
	
	/**
	 * Restores chat background upon rotate
	 */
	private void restoreBackground() {
		// A cached bitmap is only re-scaled; otherwise the controller loads the stored background
		// for this contact.
		if (chatBackground != null) {
			onBackgroundLoaded(chatBackground);
		} else {
			backgroundController.loadBackground(contactUri);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Restored in onActivityCreated; it stops handleExternalActions from replaying the
		// launching action after recreation.
		outState.putBoolean("ARGUMENTS_READ", argumentsRead);
		// Kept so that a forward-picker result (request 13) arriving after recreation still knows
		// which entries to forward.
		outState.putSerializable("ARGUMENTS_FORWARD_ENTRY_IDS", forwardEntryIds);
		if (fileTransferController != null) {
			fileTransferController.saveState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean handleKeyUp(int keyCode) {
		boolean handled = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMultiSelectActive()) {
				hideDeleteLayout();
				handled = true;
			} else {
				if (dismissInputForm()) {
					handled = true;
				}
			}
		}
        
        // Back closes multi-select first, then the emoticon grid. Only when neither applied does
        // the parent handle the key.
        return handled ? handled : super.handleKeyUp(keyCode);
	}

	@Override
	public void handleExternalActions(String action, Bundle extras) {
		super.handleExternalActions(action, extras);
		
		// Intent actions are handled once per fragment. argumentsRead survives recreation through
		// the saved state, so a rotated screen does not resend a message or reopen a picker.
		// Branches that return before the end without setting it leave the action open to be
		// handled by a later call.
		if (argumentsRead) {
			return;
		}
		
		// START_CHAT sends the given text unless CHAT_SEND_MESSAGE is false. OPEN_GROUP_CHAT only
		// pre-fills the box unless that flag is true.
		if ("com.singtel.wavee.release.intent.action.START_CHAT".equals(action)) {
			if (getArguments().containsKey("com.singtel.wavee.release.intent.extra.TECH")) {
				// Set extra tech
				ChatMessage.Tech tech = TechUtils.getTechFromBundle(extras);
				techSwitchController.setTechAsUser(tech, true);
			}
			if (extras.containsKey("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE")) {
				String content = extras.getString("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE");
				boolean send = extras.getBoolean("com.singtel.wavee.release.intent.extra.CHAT_SEND_MESSAGE", true);
				
				if (send) {
					ChatMessage.Tech tech = techSwitchController.getTech();
					
					// Fall back to IM when no tech is selected
					messageSender.sendTextMessage(content, tech != ChatMessage.Tech.TECH_NONE ? tech : ChatMessage.Tech.TECH_IM);
				} else if (!TextUtils.isEmpty(content)) {
					// Pre-fill the message box
					ChatInputFormFragment inputForm = getInputForm();
					
					if (inputForm != null) {
						inputForm.setInputText(content);
					}
				}
			}
		} else if ("com.singtel.wavee.release.intent.action.OPEN_GROUP_CHAT".equals(action)) {
			if (extras.containsKey("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE")) {
				String content = extras.getString("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE");
				
				if (!TextUtils.isEmpty(content)) {
					if (extras.getBoolean("com.singtel.wavee.release.intent.extra.CHAT_SEND_MESSAGE", false)) {
						messageSender.sendPlainText(content);
					} else {
						ChatInputFormFragment inputForm = getInputForm();
						
						if (inputForm != null) {
							inputForm.setInputText(content);
						}
					}
				}
			}
		} else if ("com.singtel.wavee.release.intent.action.VCARD_SHARE".equals(action)) {
			// An explicit tech in the extras wins: it is set on the switch and used without any
			// capability check.
			ChatMessage.Tech tech = TechUtils.getTechFromExtras(extras, null);
			
			if (tech != null) {
				ReportManagerAPI.debug(TAG, "use extra tech to send vcard: " + tech);
				
				techSwitchController.setTech(tech);
				
				if (shouldBlockMms(tech)) {
					// Started share vcard. Discarding MMS
					return;
				}
				
				vcardController.handleShareIntent(action, extras, tech);
				argumentsRead = true;
				return;
			} 
			
			// Without an explicit tech, a group chat or a missing contact uses the extras' tech or
			// the current switch tech. A one-to-one chat uses IM when the contact passes the
			// storage capability filter. Otherwise it uses the default xMS tech, but only if xMS
			// fallback is enabled; if not, no tech is chosen.
			if (contactUri == null || GroupChatUtils.isGroupChatURI(contactUri)) {
				tech = TechUtils.getTechFromExtras(extras, techSwitchController.getTech());
			} else {
				boolean ftAvailable = false;
				List<URI> contacts = new ArrayList<URI>();
				
				contacts.add(contactUri);
				contacts = CapabilityFilters.filterByStorageCapability(contacts);
				ftAvailable = contacts != null && !contacts.isEmpty();
				
				if (ftAvailable) {
					tech = ChatMessage.Tech.TECH_IM;	
				} else {
					// File transfer capability that matches user configuration is not available
					ReportManagerAPI.debug(TAG, "no vcard file transfer capabilities available");
					
					if (CapabilityFlags.isSmsSharingEnabled()) {
						tech = TechUtils.getDefaultXmsTech();
					}
				}
			}
				
			// With no usable tech nothing is sent, and argumentsRead stays false.
			if (tech == null) {
				ReportManagerAPI.error(TAG, "vcard file transfer is not available in the app");
				return;
			}
			
			// shouldBlockMms is checked only after the tech is final, because its answer depends
			// on the chosen tech.
			if (shouldBlockMms(tech)) {
				// Started share vcard. Discarding MMS
				return;
			}
			
			vcardController.handleShareIntent(action, extras, tech);
		} else if ("com.singtel.wavee.release.intent.action.START_GEO_LOCATION_PUSH".equals(action) || 
							"com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER".equals(action) ) {
			ChatMessage.Tech tech = TechUtils.getTechFromExtras(extras, techSwitchController.getTech());
			techSwitchController.setTech(tech);
			
			if (shouldBlockMms(tech)) {
				// Started share location. Discarding MMS
				return;
			}		
			
			locationController.handleIntentAction(action, extras, getParentFragment(), null, tech);
		} else if ("com.singtel.wavee.release.intent.action.START_FT_FILE_PICKER".equals(action)) {
			ChatMessage.Tech tech = TechUtils.getTechFromExtras(extras, techSwitchController.getTech());
			techSwitchController.setTech(tech);
			
			if (shouldBlockMms(tech)) {
				// Started mms share action. Discarding MMS
				return;
			}			
			
			fileTransferController.handleIncomingAction(action, extras, tech);
		} else if ("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI".equals(action) || 
					"com.singtel.wavee.release.intent.action.ACTION_START_STICKER_FT".equals(action) || 
					"com.singtel.wavee.release.intent.action.ACTION_START_DROPBOX_FT".equals(action) || 
					"com.singtel.wavee.release.intent.extra.ACTION_START_GOOGLE_IMAGES_FT".equals(action)) {
			ChatMessage.Tech tech = TechUtils.getTechFromExtras(extras, null);
			
			if (tech != null) {
				ReportManagerAPI.debug(TAG, "use extra tech to send file transfer: " + tech);
				
				techSwitchController.setTech(tech);
				
				if (shouldBlockMms(tech)) {
					// Started mms share action. Discarding MMS
					return;
				}
				
				fileTransferController.handleIncomingAction(action, extras, tech);
				argumentsRead = true;
				return;
			} 
			
			if (contactUri == null || GroupChatUtils.isGroupChatURI(contactUri)) {
				tech = TechUtils.getTechFromExtras(extras, techSwitchController.getTech());
			} else {
				boolean ftAvailable = false;
				// The switch is preset from the cached file transfer capability, while the tech
				// actually used below comes from the storage capability filter. The two can
				// differ.
				Capabilities capabilities = CapabilitiesManager.getInstance().getCapabilities(contactUri, false, null);
				boolean available = capabilities != null && capabilities.isFileTransferEnabled();
				
				// Select a tech per default
				techSwitchController.setTech(available ? ChatMessage.Tech.TECH_IM : TechUtils.getDefaultXmsTech());
				
				List<URI> contacts = new ArrayList<URI>();
				
				contacts.add(contactUri);
				contacts = CapabilityFilters.filterByStorageCapability(contacts);
				ftAvailable = contacts != null && !contacts.isEmpty();
				
				if (ftAvailable) {
					tech = ChatMessage.Tech.TECH_IM;	
				} else {
					// File transfer capability that matches user configuration is not available
					ReportManagerAPI.debug(TAG, "file transfer capabilities unavailable");
					
					if (CapabilityFlags.isSmsSharingEnabled()) {
						tech = TechUtils.getDefaultXmsTech();
					}
				}
			}
			
			if (tech == null) {
				ReportManagerAPI.error(TAG, "file transfer is not available in the app");
				return;
			}
			
			if (shouldBlockMms(tech)) {
				// Started mms share action. Discarding MMS
				return;
			}
			
			fileTransferController.handleIncomingAction(action, extras, tech);
		} else if ("com.singtel.wavee.release.intent.action.START_VOICE_MAIL".equals(action)) {
			ChatMessage.Tech tech = techSwitchController.getTech();
			// The flag passed is true only when the current tech is XMS or XMSoIP.
			fileTransferController.sendAudioCapture(
					getActivity(),
					tech == ChatMessage.Tech.TECH_XMS || tech == ChatMessage.Tech.TECH_XMSoIP);
		}
		
		argumentsRead = true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Cancelled or failed results are only logged.
		if (Activity.RESULT_OK != resultCode) {
			ReportManagerAPI.warn(TAG, "onActivityResult. resultCode= " + resultCode);
		} else {
			ChatMessage.Tech tech = techSwitchController.getTech();
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onActivityResult. tech=" + tech);
			
			switch (requestCode) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 18:
				case 20:
				case 29:
				case 33:
				case 47:
				case 48:
				case 49:
					// These request codes all go to the file transfer controller. A missing intent
					// is only logged, and nothing is sent when shouldBlockMms refuses the current
					// tech.
					if (data == null) {
						ReportManagerAPI.warn(TAG, "invalid data");
					} else if (!shouldBlockMms(tech)) {
						fileTransferController.onActivityResult(requestCode, resultCode, data, tech, null);
					}
					break;
				case 10: {
					@SuppressWarnings("unchecked")
					Set<URI> phoneNumbers = (HashSet<URI>) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
					// A converted copy of the current chat's contact is added to the picked set,
					// so the new group includes it. Because this is a Set, a contact already
					// picked is kept once when the URIs are equal.
					URI myPhoneNumber = new URI(contactUri);
					URIUtils.convertURI(myPhoneNumber);
					phoneNumbers.add(myPhoneNumber);
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Creating group chat" + phoneNumbers);
					
					String name = data.getStringExtra("com.singtel.wavee.release.intent.extra.SUBJECT");

					messageSender.startGroupChat(phoneNumbers, name, null);
					break;
				}
				case 11:
					if (data == null) {
						ReportManagerAPI.warn(TAG, "invalid data");
					} else if (!shouldBlockMms(tech)) {
						vcardController.handleActivityResult(requestCode, resultCode, data, contactUri, tech);
					}
					break;
				case 13:
					if (data != null) {
						if (data.getExtras().containsKey("com.singtel.wavee.release.intent.extra.CHAT_URI")) {
							handleForwardNumber((URI) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.CHAT_URI"));
						} else if (data.getExtras().containsKey("com.singtel.wavee.release.intent.extra.PHONE_NUMBER")) {
							handleForwardNumber((URI) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER"));
						}
					}
					break;
				case 14:
					if (data == null) {
						ReportManagerAPI.warn(TAG, "invalid data");
					} else if (!shouldBlockMms(tech)) {
						locationController.onActivityResult(requestCode, resultCode, data, contactUri, techSwitchController.getTech());
					}
					break;
				case 16:
					if (data != null) {
						// Sent with TECH_NONE and without the MMS check, unlike the codes above.
						fileTransferController.resolveUriAndSend(data.getData(), ChatMessage.Tech.TECH_NONE, 16, null);
					}
					break;
				case 17: {
					// The image is read from a fixed temp file under the storage base path; the
					// result intent is not used.
					String backgroundPath = StorageManager.getInstance().getBasePath() + "temp_background";
					backgroundController.applyBackgroundImage(getActivity(), backgroundPath, contactUri);
					break;
				}
				case 25:
					if (data == null) {
						ReportManagerAPI.warn(TAG, "invalid data");
					} else {
						// This code goes to the file transfer controller without the MMS check.
						fileTransferController.onActivityResult(requestCode, resultCode, data, tech, null);						
					}
					break;
				case 32: {
					if (data == null) {
						ReportManagerAPI.warn(TAG, "invalid data");
						break;
					}
					
					String youtubeUrl = data.getStringExtra("com.singtel.wavee.release.intent.extra.EXTRA_YOUTUBE_VIDEO_URL");
					
					if (TextUtils.isEmpty(youtubeUrl)) {
						ReportManagerAPI.warn(TAG, "invalid youtube url");
					} else if (contactUri == null) {
						ReportManagerAPI.warn(TAG, "invalid contact uri");
					} else if (!shouldBlockMms(tech)) { 
						// Group chats send the link as plain text; a one-to-one chat sends it with
						// the current tech.
						if (GroupChatUtils.isGroupChatURI(contactUri)) {
							ReportManagerAPI.debug(TAG, "send group youtube " + youtubeUrl + " to " + contactUri);	
							messageSender.sendPlainText(youtubeUrl);
						} else {
							ReportManagerAPI.debug(TAG, "send single youtube " + youtubeUrl + " to " + contactUri + " tech " + tech);	
							messageSender.sendTextMessage(youtubeUrl, tech);
						}
					}
					break;
				}
				case 38:
					handleCameraBackground(data);
					break;
				case 39:
					handleGalleryBackground(data);
					break;
				case 44: {
					@SuppressWarnings("unchecked")
					Set<URI> participants = (HashSet<URI>) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
					URI me = new URI(contactUri);
					URIUtils.convertURI(me);
					participants.add(me);
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Creating group call" + participants);
					
					String subject = data.getStringExtra("com.singtel.wavee.release.intent.extra.SUBJECT");
					ConferenceCallsManagerProvider.getInstance().startVoiceConference(participants, subject);
					break;
				}
				default:
					ReportManagerAPI.warn(TAG, "onActivityResult. Unhandled action");
					break;
			}
		}
	}
	
	/**
	 * Closes the chat fragment. On a tablet, it is removed from the recent fragment.
	 * On a phone, the activity is finished.
	 */
	public void closeChat() {
		// On a tablet the fragment is removed from the parent RecentFragment. On a phone the
		// activity finishes, unless it is already finishing.
		if (DeviceUtils.isTabletDevice()) {
			if (getParentFragment() != null && getParentFragment() instanceof RecentFragment) {
				((RecentFragment) getParentFragment()).removeChatFragment();
			}
		} else {
			if (getActivity() != null && !getActivity().isFinishing()) {
				getActivity().finish();
			}
		}
	}
	
	/**
	 * Resumes the app guide, recreating it when needed
	 */
	public void resumeAppGuide() {
		ReportManagerAPI.debug(TAG, "resumeAppGuide()");	
		// Recreate AppGuide
		if (appGuide.isDestroyed()) {
			appGuide = new AppGuideController(this, getView());
		}
		
		appGuide.resume();
	}
	
	/**
	 * Turns the delete mode of the conversation on or off.
	 */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}
	
	public boolean isDeleteMode() {
		return deleteMode;
	}
	
	/**
	 * Returns the parsed MMS attachment cached for the file transfer id, or null.
	 */
	public MmsPartResult getCachedAttachment(int fileTransferId) {
		return attachmentCache.get(fileTransferId);
	}
	
	/**
	 * Returns the id of a participant URI in this conversation: participants are numbered in the
	 * order they first show up, and keep their number.
	 */
	public int getUriId(URI uri) {
		synchronized (uriIdCache) {
			Integer id = uriIdCache.get(uri);
			if (id == null) {
				id = uriIdCache.size();
				uriIdCache.put(uri, id);
			}
			return id;
		}
	}
	
	/**
	 * Tells whether the user was at the end of the conversation: the last row the list held when
	 * it was last laid out is on screen, whatever rows were added since.
	 */
	public boolean isListAtBottom() {
		return messageList == null || messageAdapter == null
				|| messageList.getLastVisiblePosition() >= shownRowCount - 1;
	}
	
	/**
	 * Scrolls the conversation to the target's position, bounded by the rows of the list.
	 */
	public void scrollConversation(ChatEnums.ConversationScrollTarget target, boolean now) {
		scrollConversation(target.getValue(), now);
	}
	
	/**
	 * Scrolls the conversation to the row at the position: at once when now is true, else once the
	 * pending list work is done.
	 */
	void scrollConversation(int position, boolean now) {
		if (messageList == null || messageAdapter == null) {
			return;
		}
		int target = Math.max(0, Math.min(position, messageAdapter.getCount() - 1));
		ScrollConversationRunnable task = new ScrollConversationRunnable(this, target);
		if (now) {
			task.run();
		} else {
			messageList.post(task);
		}
	}
	
	/**
	 * Removes a message row from the conversation and its entries from the history (a failed
	 * message that was sent again).
	 */
	public final void deleteMessage(BaseMessageEntry entry) {
		messageAdapter.removeItem(entry);
		messageAdapter.removeRedundantSeparators();
		messageAdapter.notifyDataSetChanged();
		if (entry.getEntries() != null) {
			for (Entry historyEntry : entry.getEntries()) {
				historyController.deleteEntries(new DeleteHistoryListener(this), historyEntry);
			}
		}
	}
	
	/**
	 * The loader of the message thumbnails; null once the fragment is destroyed.
	 */
	public HttpImageFetcher getThumbnailLoader() {
		return thumbnailLoader;
	}

	/**
	 * Returns the chat action bar
	 * @return ActionBar instance
	 */
	protected ActionBar getChatActionBar() {
		// Phones use the top bar of the hosting activity, which must be a BaseChatActivity.
		// Tablets use the bar in this fragment's layout. The result is null when detached or when
		// there is no view.
		if (!DeviceUtils.isTabletDevice()) {
			if (getActivity() != null) {
				return ((BaseChatActivity)getActivity()).getTopActionBar();
			}
			
			return null;			
		}
		
		return (getView() != null) ? (ActionBar)getView().findViewById(R.id.ab_actionbar) : null;
	}
	
	/**
	 * Initializes all controllers
	 */
	protected void initControllers(Bundle savedInstanceState) {
		// Init messages sender controller
		messageSender = new ChatController(this, contactUri);
		chatDraftManager = new ChatNotificationController(contactUri);
		// Init message artifacts controller
		backgroundController = new ChatBackgroundController(this);
		locationController = new LocationController(this);
		vcardController = new VCardController(this);
		// After recreation, the controller is rebuilt from the saved state and its transfers are
		// resumed. A fresh screen starts with none.
		if (savedInstanceState != null) {
			fileTransferController = new FileTransferController(this, contactUri, savedInstanceState);
			fileTransferController.resumeTransfers();
		} else {
			fileTransferController = new FileTransferController(this, contactUri);
		}
	
		contactsSubscriber = new ContactsController(this);
		historyController = new RecentController(this);
		techSwitchController = new TechSwitchController(this);
		// The guide needs the inflated view, so this must run after onCreateView.
		appGuide = new AppGuideController(this, getView());
	}
	
	/**
	 * Clear notifications for this chat
	 */
	private void clearNotifications() {
		// Cancel existing notification for messages
		StatusNotificationManager.cancelNotification(contactUri.hashCode(), BaseNotification.NotificationType.NOTIFICATION_IM);

		// Cancel existing notification for undelivered messages
		StatusNotificationManager.cancelNotification(contactUri.hashCode(), BaseNotification.NotificationType.NOTIFICATION_UNDELIVERED_MESSAGES);
	}
	
    /**
     * Handles the camera action. 
     */
	private void handleCameraBackground(Intent data) {
		// The lock is static, so this check-and-set is serialised across all chat fragments. The
		// flag itself is per instance and blocks a second pick until applyBackgroundPath clears
		// it.
		synchronized (backgroundLock) {
			if (backgroundChoosing) {
				ReportManagerAPI.debug(TAG, "background choosing already running");
				return;
			}
			
			backgroundChoosing = true;
		}
		
    	// A missing intent or extra yields a null URI.
    	String filePath = AppUtils.getFilePathFromUri(data != null
    			? (Uri) data.getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE") : null);

    	if (filePath != null) {
    		applyBackgroundPath(filePath);
		} else {
			synchronized (backgroundLock) {
				backgroundChoosing = false;
			}
		}
    }
    
    /**
     * Handles the gallery action. 
     */
    private void handleGalleryBackground(Intent data) {

		synchronized (backgroundLock) {
			if (backgroundChoosing) {
				ReportManagerAPI.debug(TAG, "background choosing already running");
				return;
			}
			
			backgroundChoosing = true;
		}
		// Send the selected picture
		fileTransferController.resolveUriAndSend(data.getData(), ChatMessage.Tech.TECH_NONE, 16, null);
    }
    
    /**
     * Apply background from file transfer
     * @param filePath file path
     */
    private void applyBackgroundPath(String filePath) {
    	ReportManagerAPI.debug(TAG, "file path: " + filePath);
    	
		synchronized (backgroundLock) {
			// Cleared before the empty-path check, so another pick is allowed even when this path
			// turns out empty.
			backgroundChoosing = false;
		}
		
		if (!TextUtils.isEmpty(filePath)) {
			ReportManagerAPI.debug(TAG, "request update chat background");	
			updateChatBackground(filePath);
		}
    }
    
	/**################################################################*/
	/**                          HOST METHODS                          */
	/** ###############################################################*/
	
	@Override
	public void onBackgroundLoaded(Bitmap background) {
		// Calls that arrive with no view are dropped and leave the cached bitmap unchanged.
		if (getView() == null) {
			// Return if view doesn't exist
			return;
		}
		
		ImageView chatBackgroundImageView = (ImageView) getView().findViewById(R.id.iv_chat_background);

		if (chatBackgroundImageView != null) {
			// With no background, the theme default colour is shown and the cache is dropped, so
			// restoreBackground asks the controller to load it again next time.
			if (background == null) {
				// Set the background color depending on the theme used
				int color = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.chatListDefaultBackground));
				chatBackgroundImageView.setImageDrawable(null);
				chatBackgroundImageView.setBackgroundColor(color);
				chatBackground = null;
			} else {
				// Resize
				Point size = AppUtils.getScreenSize(getActivity());
				float width = background.getWidth();
				float height = background.getHeight();
				
				// Calculate translation and scale values
				float scaleX = (float)size.x / (float)width;
				float scaleY = (float)size.y / (float)height;
				float scale = Math.max(scaleY, scaleX);
				float translateX = (size.x - width * scale) / 2.0f;
				float translateY = (size.y - height * scale) / 2.0f;
	
				Matrix scaledMatrix = new Matrix();
				scaledMatrix.postScale(scale, scale);
				scaledMatrix.postTranslate(translateX, translateY);
				
				chatBackgroundImageView.setImageBitmap(background);
				chatBackgroundImageView.setImageMatrix(scaledMatrix);
				// Cached so that rotation can re-scale it without loading it again.
				chatBackground = background;
			}
		}
	}
	
	@Override
	public void onBackgroundCleared() {
		chatBackground = null;
	}
	
	/**
	 * Opens the background picker dialog
	 */
	public void openBackgroundPicker() {
		if (getActivity() != null && !getActivity().isFinishing() && !isSpamFolder()) {
			backgroundController.showUseDefaultBackgroundDialog(getActivity(), this, contactUri);
		}
	}
	
	/**
	 * Resumes a file transfer and removes the original entry when it starts
	 */
	public void resumeFileTransfer(int position, FileTransferInfo.Tech tech) {
		// Get pressed message entry
		BaseMessageEntry messageEntry = messageAdapter.getItemAt(position);
		
		// Call handler if entry is valid and isn't a spam folder, for example
		if (messageEntry != null && !isSpamFolder() && !BlackListManager.getInstance().isBlocked(contactUri)) {
			// Only the first entry of the message is resumed. With FT_TECH_NONE, the tech is
			// derived from the scheme of the entry's peer URI.
			Entry entry = messageEntry.getEntries().get(0);

			ChatMessage.Tech messageTech = tech == FileTransferInfo.Tech.FT_TECH_NONE ? 
					TechUtils.getTechForSchema(URIUtils.Schema.fromString(entry.getPeer().getScheme()))
					: TechUtils.toChatMessageTech(tech);
			
			// Start resuming transfer
			if (fileTransferController.resendFileTransfer(this, messageEntry.getEntries().get(0), messageTech)) {
				// The old entry is removed only once the resume actually starts, so a failed
				// attempt leaves it in the list.
				deleteMessage(messageEntry);
			}
		}
	}
	
	/**
	 * Resumes a location transfer and removes the original entry when it starts
	 */
	public void resumeLocationTransfer(int position, FileTransferInfo.Tech tech) {
		// Get pressed message entry
		MessageLocationEntry messageEntry = (MessageLocationEntry) messageAdapter.getItemAt(position);

		// Call handler if entry is valid and isn't a spam folder, for example
		if (messageEntry != null && !isSpamFolder() && !BlackListManager.getInstance().isBlocked(contactUri)) {
			LocationEntry location = (LocationEntry) messageEntry.getEntries().get(0);

			ChatMessage.Tech messageTech = tech == FileTransferInfo.Tech.FT_TECH_NONE ? 
					TechUtils.getTechForSchema(URIUtils.Schema.fromString(location.getPeer().getScheme()))
					: TechUtils.toChatMessageTech(tech);
			
			// Start resuming transfer
			if (locationController.resendLocation(this, messageEntry.getEntries().get(0), messageTech)) {
				deleteMessage(messageEntry);
			}
		}
	}
	
	public void resendLocation(int position, ChatMessage.Tech tech) {
		// Get pressed message item
		BaseMessageEntry message = messageAdapter.getItemAt(position);

		if (message == null || isSpamFolder() || BlackListManager.getInstance().isBlocked(contactUri)) {
			return;
		}

		Entry entry = message.getEntries().get(0);
		ChatMessage chatMessage;
		// Group and one-to-one entries wrap their message in different entry types, so the cast
		// follows the entry's class.
		if (entry instanceof GroupChatMessageEntry) {
			chatMessage = ((GroupChatMessageEntry)entry).getData();
		} else {
			chatMessage = ((ChatMessageEntry)entry).getData();
		}
		
		// Call resend message
		ChatMessage.Tech messageTech = tech == ChatMessage.Tech.TECH_NONE ? TechUtils.getTechForSchema(URIUtils.Schema.fromString(chatMessage.getPeer().getScheme())) : tech;
		
		// An xMS file tech is used only when the app is the default SMS app. Otherwise the KitKat
		// banner is shown and nothing is sent.
		if (TechUtils.isXmsFileTech(messageTech)) {
			if (!KitKatHelper.isDefaultSmsApp(getActivity())) {
				ReportManagerAPI.info(TAG, "resendLocation. Application is not the default SMS app | Discarding message && showBannerKitKatSmsInfo");
				showKitKatSmsRollout();
				return;
			} else {
				hideKitKatSmsRollout();
			}
		}
		
		// The failed entry is removed only when the new send is accepted.
		if (messageSender.sendTextMessage(chatMessage.getContent(), messageTech)) {
			// Remove the failed entry
			deleteMessage(message);
		}
	}
	
	/**
	 * Subscribes to events of interest to this module.
	 */
	protected void subscribeEvents() {
		ReportManagerAPI.debug(TAG, "subscribeEvents()");

		// Register configuration listener
		ConfigurationCache.INSTANCE.addListener(this);
		// Register storage listener
		StorageManager.getInstance().addListener(this);
		// Register tech listener
		techSwitchController.onResume();
		// Register contact listener
		requestContacts();
	}
	
	/**
	 * Unsubscribes to unused events.
	 */
	protected void unsubscribeEvents() {
		ReportManagerAPI.debug(TAG, "unsubscribeEvents()");

		// Unregister listeners
		cancelContactRequests();
		
		// Unregister tech listener
		techSwitchController.onPause();
		// Unregister presence status listener
		PresenceManager.getInstance().removeContactListener(this);
		// Unregister storage listener
		StorageManager.getInstance().removeListener(this);
		// Unregister configuration listener
		ConfigurationCache.INSTANCE.removeListener(this);
	}
	
	/**
	 * Subscribes contacts for updates
	 */
	protected void requestContacts() {
        // Watch contacts
        contactsSubscriber.watchUris(new URI[]{contactUri});		
	}
	
	/**
	 * Removes the registered listeners
	 */
	protected void cancelContactRequests() {
		// Counterpart of requestContacts; called from unsubscribeEvents on every pause.
		contactsSubscriber.unregister();
	}
	
	/**
	 * Handles the forward number result
	 * @param number Contact number result
	 */
	protected void handleForwardNumber(final URI number) {
		ReportManagerAPI.debug(TAG, "handleForwardNumber. number=" + number + "; mForwardEntryIds=" + forwardEntryIds);
		if (number != null && !forwardEntryIds.isEmpty()) {
	        ArrayList<Integer> entryIds = new ArrayList<Integer>(forwardEntryIds.keySet());
	        // Only the first value of the map is used, so all selected entries are checked and
	        // loaded as one type. With mixed types, the one picked depends on HashMap iteration
	        // order.
	        int forwardType = forwardEntryIds.values().iterator().next();
	        
	        ServiceFeature featureResource;
	        switch (forwardType) {
	        	case 1:
	        		featureResource = ServiceFeature.IM;
        			break;
	        	case 2:
	        		featureResource = ServiceFeature.FILE_TRANSFER;
	        		break;
	        	case 8:
	        		featureResource = ServiceFeature.GROUP_CHAT;
        			break;
	        	case 16:
	        		featureResource = ServiceFeature.FILE_TRANSFER;
	        		break;
	        	case 128:
	        		featureResource = ServiceFeature.FILE_TRANSFER;
	        		break;
	        	default:
	        		featureResource = null;
	        		break;
	        }
	        
	        // A blocked number gets the blocked dialog and nothing is forwarded. An unknown type
	        // has no feature, so the block check is skipped for it.
	        if (featureResource != null && BlackListManager.getInstance().isBlockedForService(number, featureResource)) {
	        	BlackListUtils.showBlockedDialog(number, new OpenUriRunnable(this, number), featureResource);
	        	return;
	        }
		
			// Type 8 is requested as 1 and every other type is passed unchanged; for example, 16
			// stays 16.
			HistoryAPI.loadHistoryEntries(new HistoryForwardCallback(this, number), forwardType == 8 ? 1L : forwardType, entryIds);
		}
	}
	
	/**
	 * Sets up the input form, quick share and messages list
	 */
	private void initChatViews(Bundle savedInstanceState) {
		// Retrieve view
		View view = getView();
		ListView messagesListView;
		// Stop processing if layout is null
		if (view == null) {
			ReportManagerAPI.warn(TAG, "invalid view, unable to set generic components");
			return;
		}
		
		// Setup input form
		if (isSpamFolder()) {
			// The spam folder is read-only. The input form is hidden and never set up, so
			// getInputForm can return null there.
			getView().findViewById(R.id.fl_input_form).setVisibility(View.GONE);
		} else {
			setupInputForm();
		}
		
		// Setup quick share
		setupQuickShare();
		
		// Get surface view
		placeholderView = (SurfaceView) view.findViewById(R.id.sv_placeholder);


		/******* GET LISTVIEW *******/
		messagesListView = (ListView) view.findViewById(R.id.lv_list_messages);
		messageList = messagesListView;
		messageList.setStackFromBottom(false);
		
		/******* ATTACH LISTVIEW ADAPTER *******/
		messageAdapter = new ChatAdapter(new CopyOnWriteArrayList<BaseMessageEntry>(), this, messagesListView);
		messageList.setAdapter(messageAdapter);
		pendingEntries = new CopyOnWriteArrayList<Entry>();
		
		// Title, back and overflow actions of the conversation
		setupChatActionBar();
		
		initViewState(savedInstanceState);
	}
	
	/**
	 * Returns the options of the input form this chat shows.
	 */
	protected abstract ChatInputFormFragment.Builder createInputFormBuilder();
	
	/**
	 * Restores the chat's own state once its views exist (a null bundle on first creation).
	 */
	protected abstract void initViewState(Bundle savedInstanceState);
	
	/**
	 * Starts the conversation work the chat needs once it is shown.
	 */
	protected abstract void initConversation();
	
	
	private void setupInputForm() {
		ChatInputFormFragment inputFrag = getInputFragment();
		inputFrag.subscribeFragmentStateEvents(new ChatFragmentInitializer(this, inputFrag));
	}
	
	private ChatInputFormFragment getInputFragment() {
		FragmentManager fm = getChildFragmentManager();
		ChatInputFormFragment inputFragment;
		
		// Reuses the input form already in the container, for example after recreation, instead of
		// adding a second one.
		Fragment fragment = fm.findFragmentById(R.id.fl_input_form);
		if (fragment != null && fragment instanceof ChatInputFormFragment) {
			inputFragment = (ChatInputFormFragment) fragment;
		} else {
			inputFragment = ChatInputFormFragment.newInstance(createInputFormBuilder());
			fm.beginTransaction().replace(R.id.fl_input_form, inputFragment).commit();
			executePendingTransactions(fm);
		}
		
		return inputFragment;
	}
	
	private QuickShareFragment setupQuickShare() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Reuses the quick share fragment already in the holder, for the same reason as the input
		// form.
		Fragment fragment = fm.findFragmentById(R.id.fl_quick_share_holder);
		QuickShareFragment quickShareFragment;
		if (fragment != null && fragment instanceof QuickShareFragment) {
			quickShareFragment = (QuickShareFragment) fragment;
		} else {
			quickShareFragment = QuickShareFragment.newInstance();
			ft.replace(R.id.fl_quick_share_holder, quickShareFragment);
		}
		ft.hide(quickShareFragment).commit();
		executePendingTransactions(fm);
		return quickShareFragment;
	}
	
	protected ChatInputFormFragment getInputForm() {
		return (ChatInputFormFragment) getChildFragmentManager().findFragmentById(R.id.fl_input_form);
	}

	/**
	 * Collapse the input form and hide the keyboard
	 */
	public void collapseInputForm() {
		if (!isSpamFolder()) {
			ChatInputFormFragment inputForm = getInputForm();
			
			if (inputForm != null) {
				inputForm.showEmoticonGrid(false);
				inputForm.toggleKeyboard(false);
			}
		}
	}

    /**
	 * Show new message rollout bar
	 */
	public void showNewMessageRollout() {
		// The bar id is the BarCategory ordinal, and hideRollout compares against the same ordinal.
		// Reordering BarCategory therefore changes both sides together.
		setRolloutBarInfo(new RolloutBarInfo()
			.setBarId(RolloutBarInfo.BarCategory.NEW_MESSAGE.ordinal())
			.setRolloutDuration(RolloutBarInfo.Duration.SHORT)
			.setMultiBarMode(RolloutBarInfo.MultiBarMode.QUEUE)
			.setLayout(R.layout.rollout_text, new NewMessageBannerBinder(this)));
	}

    /**
     * Hides the new message rollout bar
     */
	void hideNewMessageRollout() {
		hideRollout(RolloutBarInfo.BarCategory.NEW_MESSAGE);
	}

	/**
	 * Show the rollout indicating that there is no session
	 */
	protected void showNotConnectedRollout() {
		setRolloutBarInfo(new RolloutBarInfo()
			.setBarId(RolloutBarInfo.BarCategory.NOT_CONNECTED.ordinal())
			.setRolloutDuration(RolloutBarInfo.Duration.SHORT)
			.setMultiBarMode(RolloutBarInfo.MultiBarMode.HIDE)
			.setLayout(R.layout.rollout_text, new NotConnectedBannerBinder(this)));
	}

	/**
	 * Hides the rollout indicating that there is no session
	 */
	protected void hideNotConnectedRollout() {
		hideRollout(RolloutBarInfo.BarCategory.NOT_CONNECTED);
	}

	/**
	 * Shows the no notification rollout bar
	 */
	protected void showNoNotificationsRollout() {
		setRolloutBarInfo(new RolloutBarInfo()
			.setBarId(RolloutBarInfo.BarCategory.NO_DISPLAY_NOTIFICATIONS.ordinal())
			.setRolloutDuration(RolloutBarInfo.Duration.SHORT)
			.setMultiBarMode(RolloutBarInfo.MultiBarMode.QUEUE)
			.setLayout(R.layout.rollout_text, new GroupChatBannerBinder(this)));
	}

	protected void hideNoNotificationsRollout() {
		hideRollout(RolloutBarInfo.BarCategory.NO_DISPLAY_NOTIFICATIONS);
	}

	/**
	 * Tells whether content for the given tech must be dropped: with SMS interception on, xMS
	 * content goes out as MMS, which only the default SMS app may send. The KitKat banner then
	 * tells the user why.
	 */
	final boolean shouldBlockMms(ChatMessage.Tech tech) {
		if (ChatUtils.isSmsInterceptEnabled(tech) && !KitKatHelper.isDefaultSmsApp(getActivity())) {
			showKitKatSmsRollout();
			return true;
		}
		return false;
	}
	
	public void showKitKatSmsRollout() {
		setRolloutBarInfo(new RolloutBarInfo()
		.setBarId(RolloutBarInfo.BarCategory.KITKAT_SMS_INFO.ordinal())
		.setRolloutDuration(RolloutBarInfo.Duration.PERMANENT)
		.setMultiBarMode(RolloutBarInfo.MultiBarMode.HIDE)
		.setLayout(R.layout.rollout_text, ChatUtils.createRolloutListener(getActivity(), R.id.rb_top)));
	}

	public void hideKitKatSmsRollout() {
		hideRollout(RolloutBarInfo.BarCategory.KITKAT_SMS_INFO);
	}

	private void setRolloutBarInfo(RolloutBarInfo info) {
		if (getView() != null) {
			RolloutBar rolloutBar = (RolloutBar)getView().findViewById(R.id.rb_top);
			rolloutBar.show(info);
		}
	}

	private void hideRollout(RolloutBarInfo.BarCategory bar) {
		if (getView() != null) {
			RolloutBar rolloutBar = (RolloutBar)getView().findViewById(R.id.rb_top);
			int barId = rolloutBar.getCurrentBarId();

			// Hides only when the bar currently shown is of this type. A bar of the same type
			// still waiting in the queue stays there.
			if (bar.ordinal() == barId) {
				rolloutBar.removeFromQueue(bar.ordinal());
				rolloutBar.hide();
			}		
		}
	}

    /**
     * Sets the text of the last item, if it contains "user is typing"
     */
	protected void updateLastMessageText(final CharSequence lastText, final String status) {
		if (getActivity() != null && !getActivity().isFinishing() && !isSpamFolder()) {
			// Acts only when the last adapter item is the typing indicator. The change is posted
			// to the UI thread, so callers off the UI thread can use it.
			if(!messageAdapter.isEmpty()) {
				final BaseMessageEntry lastMsgEntry = messageAdapter.getItemAt(messageAdapter.getCount() - 1);
				if(lastMsgEntry instanceof IsTypingEntry)
					getActivity().runOnUiThread(new SetMessageTextRunnable(this,lastMsgEntry,lastText,status));
			}
		}
	}
	
	/**
	 * Refresh the content of the last item, if it contains "user is typing"
	 */
	protected void refreshLastMessage() {
		if (getActivity() != null && !getActivity().isFinishing() && !isSpamFolder()) {
			// Same rule as updateLastMessageText: only a trailing typing indicator is refreshed.
			if(!messageAdapter.isEmpty()) {	
				BaseMessageEntry lastMsgEntry = messageAdapter.getItemAt(messageAdapter.getCount() - 1);
				if(lastMsgEntry instanceof IsTypingEntry)
					getActivity().runOnUiThread(new UpdateLastItemRunnable(this,lastMsgEntry));
			}
		}
	}
	
	/**
	 * Dismisses the emoticons grid of the input form
	 */
	private boolean dismissInputForm() {
		boolean handled = false;
		
		if (!isSpamFolder()) {
			ChatInputFormFragment inputForm = getInputForm();
			
			// Returns true only when the grid was open, so the back key is consumed only in that
			// case.
			if (inputForm.isPanelVisible()) {
				inputForm.showEmoticonGrid(false);
				handled = true;
			}
		}
		
		return handled;
	}
	
	/**
	 * Tells if it's showing the spam folder conversation
	 * @return true if spam folder, false otherwise
	 */
	public boolean isSpamFolder() {
		return spamFolder;
	}

	/**
	 * Creates the scroll listener
	 * @return Scroll listener instance
	 */
	private AbsListView.OnScrollListener createScrollListener() {
		return new ConversationScrollListener(this);
	}
	
	/**
	 * Creates the gesture detector
	 */
	private GestureDetector createGestureDetector() {
		return new GestureDetector(getActivity(), new ChatGestureListener(this));
	}
	
	/**
	 * Creates the touch listener. The listener forwards the touch and motion events.
	 * @return View.OnTouchListener instance to be attached to the views
	 */
	private View.OnTouchListener createTouchListener() {
		final GestureDetector gestureDetector = createGestureDetector();
		return new GestureTouchListener(this, gestureDetector);
	}
	
	@Override
	public void onInputReady() {
		dismissInputForm();
	}
	
	/**
	 * Creates the fling detector
	 */
	private GestureDetector createFlingDetector() {
		return new GestureDetector(getActivity(), new FlingGestureListener(this));
	}
	
	/**
	 * Handles the attachment type picked in the share menu: captures start at once, the pickers
	 * open for their result codes (handled in onActivityResult).
	 */
	@Override
	public void showChatPicker(AttachmentType type) {
		if (type != null) {
			//for each action handle the expected call
			fileTransferController.setShareAction(type);
			ChatMessage.Tech tech = techSwitchController.getTech();
			switch (type) {
				case PHOTO:
					// SMS techs take the small picture size, and other techs the original size.
					fileTransferController.sendPhotoCapture(getActivity(), TechUtils.isXmsFileTech(tech)
							? FileTransferConfig.ThumbnailSize.SMALL : FileTransferConfig.ThumbnailSize.ORIGINAL);
					break;
				case VIDEO:
					fileTransferController.sendVideoCapture(getActivity(),
							tech == ChatMessage.Tech.TECH_XMS || tech == ChatMessage.Tech.TECH_XMSoIP);
					break;
				case GALLERY:
				case IMAGE_FILE:
					startAttachment(type, 48);
					break;
				case VIDEO_FILE:
					startAttachment(type, 49);
					break;
				case FILE:
					startAttachment(type, 5);
					break;
				case FILE_DROPBOX:
					startActivityForResult(IntentCreator.DropboxIntents.createDirectLinkIntent(), 29);
					break;
				case AUDIO_FILE:
					// During an active call only the file chooser is offered, not the dialog.
					if (CallsManager.getInstance().isVoipCallActive()) {
						startAttachment(type, 47);
					} else {
						MessageComposerFragment.showAudioShareDialog(this, new SetupTechListener(this), new AudioFileAttachAction(this));
					}
					break;
				case VCARD:
					startActivityForResult(IntentCreator.ContactIntents.createContactPickerIntent(getActivity(),
							new ContactListData.Builder(ContactListConstants.PickerMode.PICK_MULTI_CONTACT).setSectionPosition(6).build(),
							ContactListConstants.ContactsListPage.ANDROID_ALL), 11);
					break;
				case SKETCH:
					if (PermissionUtils.hasPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						MessageComposerFragment.showSketchShareDialog(this, new DraftClearAction(this), new SketchAttachAction(this),
								new ChatCloseAction(this));
					} else {
						PermissionUtils.requestPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					break;
				case YOUTUBE_VIDEO:
					startActivityForResult(IntentCreator.GoogleImageIntents.createYoutubePickerIntent(getActivity()), 32);
					break;
				case GOOGLE_IMAGES:
					startActivityForResult(IntentCreator.GoogleImageIntents.createGoogleImagesPickerIntent(getActivity()), 33);
					break;
				case STICKER:
					startActivityForResult(IntentCreator.StoreIntents.createStickerPackagesListIntent(getActivity()), 20);
					break;
				case LOCATION:
					locationController.startLocationPicker(getActivity(), this, null,
							com.calmetra.wmc.location.LocationEnums.LocationMode.MODE_CURRENT_LOCATION);
					break;
				default:
					ReportManagerAPI.warn(TAG, "showChatPicker. Unhandled attachment type: " + type);
					break;
			}
		}
	}

	/**
	 * Opens the file browser for an attachment type; the picked file comes back with the request
	 * code. Without the storage permission it is requested and nothing opens.
	 */
	void startAttachment(AttachmentType type, int requestCode) {
		if (PermissionUtils.hasPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			startActivityForResult(IntentCreator.FileBrowserIntents.createRecentFileBrowserIntent(getActivity(), type), requestCode);
		} else {
			PermissionUtils.requestPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	/**################################################################*/
	/**                 LIST, DRAFT AND ACTION BAR STATE               */
	/** ###############################################################*/

	/**
	 * Refreshes the actions that depend on the listed messages, once the list changed.
	 */
	protected void setupActionBar() {
		onMessageListUpdated();
	}

	/**
	 * Called when the listed messages changed; refreshes the chat's action bar and input.
	 */
	protected void onMessageListUpdated() {
		refreshChatUi();
	}

	/**
	 * Sets up the action bar of the conversation: title, back action and the overflow actions.
	 */
	protected abstract void setupChatActionBar();

	/**
	 * Refreshes the actions and input of the conversation from the current peer state.
	 */
	protected abstract void refreshChatUi();

	/**
	 * Deletes the whole conversation with the peer.
	 */
	protected abstract void deleteConversation();

	/**
	 * Adds the options that act on the whole long-pressed message row.
	 */
	protected abstract void addMessageActions(List<ChoiceItem> options, BaseMessageEntry entry);

	/**
	 * Adds the options of a text message entry (type 1 or 8).
	 */
	protected abstract void addEntryOptions(List<ChoiceItem> options, Entry entry);

	/**
	 * Adds the options of a location entry.
	 */
	protected abstract void addLocationEntryOptions(List<ChoiceItem> options, Entry entry);

	/**
	 * Adds the options of a file transfer entry.
	 */
	protected abstract void addFileEntryOptions(List<ChoiceItem> options, Entry entry);

	/**
	 * Starts the loading of the newest page of the conversation.
	 */
	protected void loadRecentMessages() {
		loadMessagesCount(ChatController.chatPageSize);
	}

	/**
	 * Loads the newest messages of the conversation, replacing what the list shows.
	 */
	protected void loadMessagesCount(long count) {
		if (contactUri == null || historyController == null) {
			return;
		}
		loadingHistory = true;
		lastLoadedOffset = 0L;
		HistoryAPI.loadHistoryFiltered(new ConversationPageCallback(this, true), createHistoryFilter(0L, count), true);
	}

	/**
	 * Loads the page of older messages above the ones shown (the load-more row).
	 */
	public void loadMoreMessages() {
		if (contactUri == null || historyController == null || loadingHistory) {
			return;
		}
		long offset = messageAdapter.countAllEntries();
		// The same page is not asked for twice.
		if (offset == lastLoadedOffset) {
			return;
		}
		lastLoadedOffset = offset;
		loadingHistory = true;
		HistoryAPI.loadHistoryFiltered(new ConversationPageCallback(this, false),
				createHistoryFilter(offset, ChatController.chatPageSize), true);
	}

	private HistoryFilter createHistoryFilter(long offset, long count) {
		HistoryFilter filter = new HistoryFilter();
		filter.setUri(contactUri);
		filter.setOffset(offset);
		filter.setCount(count);
		filter.setSpamFilter(isSpamFolder() ? HistoryFilter.SpamFilterType.SPAM : HistoryFilter.SpamFilterType.NON_SPAM);
		return filter;
	}

	/**
	 * A page of history replaces the conversation (first load or reload).
	 */
	@Override
	public void updateEntries(List<Entry> entries) {
		showEntries(entries, true);
	}

	/**
	 * A page of older history goes above the messages shown.
	 */
	@Override
	public void setEntries(List<Entry> entries) {
		showEntries(entries, false);
	}

	@Override
	public void updateUnreadCount(URI uri, long count) {
		if (contactUri != null && contactUri.equals(uri)) {
			unreadCount = count;
		}
	}

	/**
	 * The number of unread incoming entries of the conversation when its page was loaded.
	 */
	public long getUnreadCount() {
		return unreadCount;
	}

	/**
	 * Builds the message rows of a history page and shows them. History pages come newest first.
	 */
	void showEntries(List<Entry> entries, boolean replace) {
		if (getActivity() == null || getActivity().isFinishing() || messageAdapter == null) {
			loadingHistory = false;
			return;
		}
		List<Entry> page = new ArrayList<Entry>(entries);
		java.util.Collections.reverse(page);
		if (replace) {
			unreadCount = 0;
			for (Entry entry : page) {
				if (entry.isIncoming() && !entry.isDisplayed()) {
					unreadCount++;
				}
			}
		}
		List<BaseMessageEntry> rows = ChatUtils.createChatEntries(this, page);
		CopyOnWriteArrayList<BaseMessageEntry> messages = new CopyOnWriteArrayList<BaseMessageEntry>();
		if (!replace) {
			// Older rows come first; the loaded rows keep their order after them, without the
			// load-more, typing and date rows, which the adapter adds again.
			messages.addAll(rows);
			for (int i = 0; i < messageAdapter.getCount(); i++) {
				BaseMessageEntry item = messageAdapter.getItemAt(i);
				if (item != null && !(item instanceof LoadMoreEntry) && !(item instanceof IsTypingEntry)
						&& !(item instanceof DateSeparatorItem)) {
					messages.add(item);
				}
			}
		} else {
			messages.addAll(rows);
		}
		messageCount = messages.size();
		messageAdapter.setMessages(messages);
		messageList.post(new LoadMessagesRunnable(this, page, replace ? 0 : rows.size(), replace));
	}

	/**
	 * Tells whether a history page is being loaded; live entries wait in the pending list.
	 */
	boolean isLoadingHistory() {
		return loadingHistory;
	}

	/**
	 * Keeps a live entry that arrived while history was loading; a newer one of the same entry
	 * takes the place of the older.
	 */
	void addPendingEntry(Entry entry) {
		synchronized (pendingMessagesLock) {
			if (pendingEntries != null) {
				pendingEntries.remove(entry);
				pendingEntries.add(entry);
			}
		}
	}

	/**
	 * Ends a history load: the live entries that arrived meanwhile are placed in the list, and the
	 * actions that depend on the listed messages are refreshed.
	 */
	void endAsyncFeed() {
		loadingHistory = false;
		List<Entry> pending;
		synchronized (pendingMessagesLock) {
			if (pendingEntries == null || pendingEntries.isEmpty()) {
				return;
			}
			pending = new ArrayList<Entry>(pendingEntries);
			pendingEntries.clear();
		}
		for (Entry entry : pending) {
			if (entry instanceof ChatMessageEntry) {
				messageAdapter.updateOrAddMessage((ChatMessageEntry) entry, false, false);
			} else if (entry instanceof GroupChatMessageEntry) {
				messageAdapter.updateOrAddGroupMessage((GroupChatMessageEntry) entry, false, false);
			} else if (entry instanceof LocationEntry) {
				messageAdapter.updateOrAddLocation((LocationEntry) entry, false, false);
			} else if (entry instanceof FileTransferEntry) {
				messageAdapter.updateOrAddFileTransfer((FileTransferEntry) entry, false, false);
			} else {
				messageAdapter.updateOrAddParticipantMessage(entry, false);
			}
		}
		messageAdapter.notifyDataSetChanged();
		onMessageListUpdated();
	}

	/**
	 * Loads the stored draft of this conversation into the input form.
	 */
	private void loadDraftMessage() {
		HistoryAPI.getDraftMessage(new DraftLoadedCallback(this), contactUri);
	}

	/**
	 * Puts a loaded draft into an empty input form, on the UI thread.
	 */
	void showDraft(final String draft) {
		ChatInputFormFragment inputForm = getInputForm();
		if (inputForm != null && !TextUtils.isEmpty(draft) && inputForm.getInputText().isEmpty()) {
			inputForm.setInputText(draft);
			setSendEnabled(true);
		}
	}

	private void setSendEnabled(boolean enabled) {
		ChatInputFormFragment inputForm = getInputForm();
		if (inputForm != null) {
			inputForm.setSendButtonEnabled(enabled);
		}
	}

	/**
	 * Makes the list live again after a resume: listeners, pending incoming marks and the
	 * actions.
	 */
	private void resumeUi() {
		uiActive = true;
		if (messageList == null || messageAdapter == null) {
			return;
		}
		messageList.setOnScrollListener(createScrollListener());
		messageList.setOnTouchListener(createTouchListener());
		messageList.setOnItemLongClickListener(this);
		messageAdapter.flushPendingIncoming();
		setupActionBar();
	}

	/**
	 * Counterpart of resumeUi.
	 */
	public void suspendUi() {
		uiActive = false;
		if (messageList == null) {
			return;
		}
		messageList.setOnScrollListener(null);
		messageList.setOnTouchListener(null);
		messageList.setOnItemLongClickListener(null);
	}

	/**
	 * Tells whether the conversation currently starts with the load-more row.
	 */
	private boolean isFirstItemBanner() {
		return messageAdapter != null && messageAdapter.getCount() > 0
				&& messageAdapter.getItemAt(0) instanceof LoadMoreEntry;
	}

	/**
	 * Keeps the first visible row on screen after the list was laid out again.
	 */
	private void restoreScrollOnRotation() {
		if (messageList != null) {
			final int position = messageList.getFirstVisiblePosition();
			messageList.post(new ScrollConversationRunnable(this, position));
		}
	}

	/**
	 * Uses the picture at the path as this conversation's background.
	 */
	private void updateChatBackground(String filePath) {
		backgroundController.applyBackgroundImage(getActivity(), filePath, contactUri);
	}

	/**
	 * Parses the MMS attachment of a file transfer entry and keeps it for the row's view.
	 * Returns true when a new attachment was cached.
	 */
	boolean cacheAttachment(FileTransferEntry entry) {
		FileTransferInfo info = entry.getData();
		if (info == null || info.getFilePath() == null || TextUtils.isEmpty(info.getFilePath().getPath()) || getCachedAttachment(info.getId()) != null) {
			return false;
		}
		MmsPdu pdu = MmsConverter.fileToPdu(com.calmetra.wmc.WmcApplication.getContext(), info.getFilePath().getPath());
		if (pdu == null) {
			return false;
		}
		// Only a message PDU carries parts; a notification PDU is kept without a parser.
		MmsPartParser parser = pdu instanceof obfuscated.MmsMessage
				? new MmsPartParser((obfuscated.MmsMessage) pdu, info.getId(), false) : null;
		synchronized (attachmentCache) {
			attachmentCache.put(info.getId(), new MmsPartResult(pdu, parser));
		}
		return true;
	}

	public boolean isUiActive() {
		return uiActive;
	}

	/**
	 * Keeps the entries of the row to forward (entry id and type), or forgets them with null.
	 */
	void setForwardMessage(BaseMessageEntry item) {
		forwardEntryIds.clear();
		if (item != null && item.getEntries() != null) {
			for (Entry entry : item.getEntries()) {
				forwardEntryIds.put(entry.getId(), entry.getType());
			}
		}
	}

	public VCardController getVcardController() {
		return vcardController;
	}

	public ChatAdapter getMessageAdapter() {
		return messageAdapter;
	}

	/**
	 * Remembers the peer of the conversation (a message may come from another address form of
	 * the same contact).
	 */
	protected void setContactUri(URI uri) {
		if (uri != null) {
			contactUri = uri;
		}
	}

	/**################################################################*/
	/**                          MULTI SELECT                          */
	/** ###############################################################*/

	public boolean isMultiSelectActive() {
		return multiSelectActive;
	}

	public boolean isSelected(BaseMessageEntry item) {
		return selectedItems.contains(item);
	}

	/**
	 * Adds the row to the selection or takes it out, and shows the count.
	 */
	public void toggleSelection(Object item) {
		if (!(item instanceof BaseMessageEntry)) {
			return;
		}
		BaseMessageEntry entry = (BaseMessageEntry) item;
		if (!selectedItems.remove(entry)) {
			selectedItems.add(entry);
		}
		ActionBar actionBar = getChatActionBar();
		if (actionBar != null) {
			actionBar.setTitle(String.valueOf(selectedItems.size()));
		}
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * The overflow action that asks to delete the conversation.
	 */
	protected ActionItem createDeleteAction() {
		return new ActionItem("Delete conversation")
				.setTitleResId(R.string.recent_delete_conversation_warning_title)
				.setShowPolicy(ActionItem.ShowPolicy.NEVER)
				.setListener(new DeleteConversationAction(this));
	}

	/**
	 * Asks to confirm a delete: the given action runs on confirm; without one the selected
	 * messages are deleted.
	 */
	void confirmDelete(DialogAction onConfirm, int titleResId, int textResId) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		DialogOptions.Builder builder = new DialogOptions.Builder(DialogType.DIALOG_BUTTONS, Priority.PRIORITY_LOW)
				.setInputText(onConfirm != null ? "Delete conversation" : "Delete messages")
				.setSubtitle(getString(titleResId))
				.setPositiveButton(getString(textResId));
		builder.addButton(getString(R.string.dialog_delete), ButtonType.BUTTON_POSITIVE,
				onConfirm != null ? onConfirm : new DeleteSelectedAction(this));
		builder.addButton(getString(R.string.dialog_cancel), ButtonType.BUTTON_NEGATIVE, new ChatFragmentCallback(this));
		DialogManager.enqueue(builder.build());
	}

	/**
	 * Deletes the selected rows from the history; DeleteHistoryListener takes them off the list.
	 */
	void deleteSelectedMessages() {
		for (BaseMessageEntry item : selectedItems) {
			if (item.getEntries() != null) {
				for (Entry entry : item.getEntries()) {
					historyController.deleteEntries(new DeleteHistoryListener(this), entry);
				}
			}
		}
	}

	/**
	 * Leaves the multi select mode once the selected messages are deleted.
	 */
	void refreshAfterDelete() {
		hideDeleteLayout();
	}

	/**
	 * Turns the action bar into the multi select bar: back leaves, the delete view deletes the
	 * selected rows.
	 */
	public void showDeleteLayout() {
		ActionBar actionBar = getChatActionBar();
		if (actionBar == null || multiSelectActive) {
			return;
		}
		multiSelectActive = true;
		selectedItems.clear();
		collapseInputForm();
		actionBar.setCustomView(R.layout.delete_view);
		actionBar.getCustomView().setOnClickListener(new DeleteMessagesClickListener(this));
		actionBar.setDisplayOptions(67);
		actionBar.setBackAction(new ActionItem("Back").setListener(new ChatBackActionListener(this)));
		actionBar.setTitle("0");
		messageAdapter.notifyDataSetChanged();
	}

	public void hideDeleteLayout() {
		if (!multiSelectActive) {
			return;
		}
		multiSelectActive = false;
		selectedItems.clear();
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
		if (getView() != null && getChatActionBar() != null) {
			setupChatActionBar();
			setupActionBar();
		}
	}

	/**################################################################*/
	/**                        MESSAGE OPTIONS                         */
	/** ###############################################################*/

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showMessageOptions(position);
		return true;
	}

	/**
	 * Shows the options of the long-pressed message row.
	 */
	public void showMessageOptions(int position) {
		if (getActivity() == null || getActivity().isFinishing() || isMultiSelectActive() || messageAdapter == null) {
			return;
		}
		BaseMessageEntry item = messageAdapter.getItemAt(position);
		if (item == null || item.getEntries() == null || item.getEntries().isEmpty()) {
			return;
		}
		Entry entry = item.getEntries().get(0);
		List<ChoiceItem> options = new ArrayList<ChoiceItem>();
		switch (entry.getType()) {
			case 1: // chat message
			case 8: // group chat message
				options.add(new ChoiceItem(getString(android.R.string.copy), new CopyMessagesAction(this, item)));
				options.add(new ChoiceItem(getString(R.string.chat_dialog_forward), new PickContactsAction(this, item)));
				if (entry instanceof GroupChatMessageEntry && !entry.isIncoming()
						&& ((GroupChatMessageEntry) entry).getData().getState() == ChatMessage.State.STATE_FAILED) {
					options.add(new ChoiceItem(getString(R.string.dialog_retry),
							new SendGroupChatMessageAction(this, ((GroupChatMessageEntry) entry).getData(), item)));
				}
				addEntryOptions(options, entry);
				break;
			case 2: // file transfer
				fileTransferController.addForwardOption(options, entry, item);
				fileTransferController.addResendAsSmsOption(options, entry, item, this);
				fileTransferController.addPendingDeclineOption(options, entry, this);
				fileTransferController.addDropboxSaveOption(options, entry);
				addFileEntryOptions(options, entry);
				break;
			case 16: // location
				addLocationEntryOptions(options, entry);
				break;
			default:
				break;
		}
		addMessageActions(options, item);
		if (options.isEmpty()) {
			return;
		}
		DialogOptions.Builder builder = new DialogOptions.Builder(DialogType.DIALOG_LIST, Priority.PRIORITY_LOW)
				.setInputText("Chat options");
		for (ChoiceItem option : options) {
			builder.addItem(option.title, option.action);
		}
		DialogManager.enqueue(builder.build());
	}

	@Override
	public void onRefresh() {
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**################################################################*/
	/**                          QUICK SHARE                           */
	/** ###############################################################*/

	/**
	 * Shows the quick share controls over the long-pressed button and starts the capture.
	 */
	protected void showQuickShare(View anchor, QuickShareFragment.CaptureMode mode) {
		Fragment holder = getChildFragmentManager().findFragmentById(R.id.fl_quick_share_holder);
		if (!(holder instanceof QuickShareFragment) || getView() == null) {
			return;
		}
		quickShareAnchor = anchor;
		quickShareShown = true;
		getChildFragmentManager().beginTransaction().show(holder).commitAllowingStateLoss();
		executePendingTransactions(getChildFragmentManager());
		ChatInputFormFragment inputForm = getInputForm();
		if (inputForm != null) {
			inputForm.setInputEnabled(false);
		}
		((QuickShareFragment) holder).startQuickShare(anchor, mode, techSwitchController.getTech());
	}

	/**
	 * Hides the quick share controls; nothing was captured.
	 */
	protected void onQuickShareCancelled() {
		quickShareShown = false;
		quickShareAnchor = null;
		Fragment holder = getChildFragmentManager().findFragmentById(R.id.fl_quick_share_holder);
		if (holder != null && getActivity() != null && !getActivity().isFinishing()) {
			getChildFragmentManager().beginTransaction().hide(holder).commitAllowingStateLoss();
		}
	}

	/**
	 * Sends what the quick share captured, like a capture returned to onActivityResult.
	 */
	protected void onQuickSharePrimary(Intent data, int requestCode) {
		onQuickShareCancelled();
		onActivityResult(requestCode, Activity.RESULT_OK, data);
	}

	protected void enableInputAfterQuickShare() {
		ChatInputFormFragment inputForm = getInputForm();
		if (inputForm != null) {
			inputForm.setInputEnabled(true);
		}
	}

	protected boolean isQuickShareShown() {
		return quickShareShown;
	}

	/**
	 * A tap on a quick share button only shows how to use it: the capture starts on a long press.
	 */
	@Override
	public void onTakePhotoClick(View v) {
		showCaptureHint(v, QuickShareFragment.CaptureMode.TAKE_PHOTO);
	}

	@Override
	public void onRecordVideoClick(View v) {
		showCaptureHint(v, QuickShareFragment.CaptureMode.RECORD_VIDEO);
	}

	@Override
	public void onRecordAudioClick(View v) {
		showCaptureHint(v, QuickShareFragment.CaptureMode.RECORD_AUDIO);
	}

	private void showCaptureHint(View v, QuickShareFragment.CaptureMode mode) {
		Fragment holder = getChildFragmentManager().findFragmentById(R.id.fl_quick_share_holder);
		if (holder instanceof QuickShareFragment && getView() != null) {
			((QuickShareFragment) holder).showCaptureHint(v, mode);
		}
	}

	/**################################################################*/
	/**                       LISTENER CALLBACKS                       */
	/** ###############################################################*/

	@Override
	public void onTechChanged(ChatMessage.Tech tech, int flags) {
		ChatInputFormFragment inputForm = getInputForm();
		if (inputForm != null) {
			inputForm.onTechChanged(tech, flags);
		}
	}

	@Override
	public void onTechSwitchAllowed(boolean allowed) {
		ChatInputFormFragment inputForm = getInputForm();
		if (inputForm != null) {
			inputForm.onTechSwitchAllowed(allowed);
		}
	}

	/**
	 * A tech is allowed on a user action, when the chat was not opened with a tech of its own,
	 * or when it is that tech.
	 */
	@Override
	public boolean isTechAllowed(ChatMessage.Tech tech, int flags) {
		return BitMaskUtils.intersects(flags, 1L)
				|| currentTech == null || currentTech == ChatMessage.Tech.TECH_NONE || currentTech == tech;
	}

	@Override
	public void refreshedCapabilities(Capabilities... capabilities) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new ChatUiRefreshRunnable(this));
		}
	}

	@Override
	public void onCapabilitiesPollingProgress(long progress, long remaining) {
		ReportManagerAPI.debug(TAG, "capabilities polling: " + progress + "/" + remaining);
	}

	@Override
	public void onCapabilitiesFCDPollingProgress(long progress, long remaining) {
		ReportManagerAPI.debug(TAG, "capabilities FCD polling: " + progress + "/" + remaining);
	}

	@Override
	public void onContactChanged() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new ChatUiRefreshRunnable(this));
		}
	}

	@Override
	public void onConfigurationUpdated(com.dortatra.wcl.Configuration configuration, boolean isLocal) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new ChatUiRefreshRunnable(this));
		}
	}

	@Override
	public void onStorageMounted() {
		if (messageAdapter != null && getActivity() != null) {
			getActivity().runOnUiThread(new NotifyAdapterRunnable(this));
		}
	}

	@Override
	public void onStorageUnmounted() {
		onStorageMounted();
	}

	@Override
	public void onFinished() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().runOnUiThread(new ChatUiRefreshRunnable(this));
		}
	}

	/**
	 * The typed text was handed to the core (ChatController.sendTextMessage reports it with the send
	 * result); its entry comes with the message-added event, so a sent text scrolls the list to the end.
	 */
	@Override
	public void showPathWithFlag(String text, boolean sent) {
		if (sent) {
			scrollConversation(ConversationScrollTarget.SCROLL_CONVERSATION_TO_BOTTOM, false);
		}
	}

	/**
	 * The Forward choice of a file or a location (ForwardFileAction, ForwardCallback) keeps its row as
	 * the one to forward before opening the picker, as PickContactsAction does for a text;
	 * handleForwardNumber forwards it to the contact picked.
	 */
	@Override
	public void showChat(BaseMessageEntry messageEntry) {
		setForwardMessage(messageEntry);
	}

	@Override
	public void hideFileTransfer(FileTransferInfo info) {
		if (messageAdapter == null || info == null) {
			return;
		}
		for (int i = 0; i < messageAdapter.getCount(); i++) {
			BaseMessageEntry item = messageAdapter.getItemAt(i);
			if (item != null && item.getEntries() != null) {
				for (Entry entry : item.getEntries()) {
					if (entry instanceof FileTransferEntry && entry.getId() == info.getId()) {
						messageAdapter.removeItem(item);
						messageAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	/**
	 * The picture picked for the chat background (request 16) is stored; it becomes the
	 * background.
	 */
	@Override
	public void setBackgroundImage(String filePath) {
		applyBackgroundPath(filePath);
	}

	/**
	 * A clip from the front camera (request 41) is stored and sent by the controller; the
	 * conversation moves to its end, where the clip shows.
	 */
	@Override
	public void setSubtitle(String filePath) {
		scrollConversation(ConversationScrollTarget.SCROLL_CONVERSATION_TO_BOTTOM, false);
	}

	@Override
	public Fragment getFragment() {
		return this;
	}
}
