package obfuscated;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.GroupChatInfoCache;
import com.calmetra.wmc.chats.TechUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Bridges chat, group chat and history events to a FileTransferView. Each subscribe method
 * registers this object as the listener and has a matching unsubscribe method that removes it.
 * Handlers call chatView without a null check, so a controller built only from a URI must not
 * receive events that reach the view.
 */
public class ChatController implements
		ChatAPI.EventMessageAddedCallback,
		ChatAPI.EventMessageUpdatedCallback,
		ChatAPI.EventUserIsTypingCallback,
		ChatAPI.UndeliveredMessagesLoadedCallback,
		GroupChatAPI.EventGroupChatMessageAddedCallback,
		GroupChatAPI.EventGroupChatMessageUpdatedCallback,
		GroupChatAPI.EventGroupChatParticipantsUpdatedCallback,
		GroupChatAPI.EventGroupChatUpdatedCallback,
		GroupChatAPI.EventParticipantIsTypingCallback,
		HistoryAPI.EventListDeletedCallback {

	/**
	 * The associated view
	 */
	FileTransferView chatView;

	/**
	 * The chat uri
	 */
	private URI chatUri;

	/**
	 * Uri of the group chat started by this controller
	 */
	URI groupUri;

	/**
	 * SystemClock.uptimeMillis() of the last typing=true actually sent. 0 means the last state
	 * sent was false, or nothing has been sent yet.
	 */
	private long lastTypingTime;

    /**
     * Page size used in chat
     */
	public static int chatPageSize;

	/**
	 * Twice the chat page size
	 */
	public static int doubledPageSize;

	/**
	 * CopyOnWriteArraySet to store the current pending messages
	 */
	private CopyOnWriteArraySet<ChatMessage> undeliveredMessages = new CopyOnWriteArraySet<>();

	/**
	 * Every public constructor runs this first through this(). The page sizes are static, so each
	 * new controller overwrites the values for all instances.
	 */
	private ChatController() {
		chatPageSize = AppModuleManager.getInstance().getIntArgument("Recent", "chat_page_size");

		// Derived from the configured value, e.g. a chat_page_size of 20 gives 40.
		doubledPageSize = chatPageSize * 2;
	}

	/**
	 * Creates a chat controller associated to the provided view
	 * but without any associated URI.
	 *
	 * @param view The associated view component
	 */
	public ChatController(FileTransferView view) {
		this();
		this.chatView = view;
	}

	/**
	 * Creates a chat controller associated to the provided {@code FileTransferView} and {@code chatUri}
	 *
	 * @param view     The associated view component
	 * @param chatUri The chat uri
	 */
	public ChatController(FileTransferView view, URI chatUri) {
		this();
		this.chatView = view;
		this.chatUri = chatUri;
	}

	/**
	 * Creates a chat controller associated to the provided {@code chatUri}
	 *
	 * @param chatUri The chat's URI
	 */
	public ChatController(URI chatUri) {
		this();
		this.chatUri = chatUri;
	}

	/**
	 * Subscribe to the required events
	 */
	public void subscribeEvents() {
		// Subscribe to chat events
		ChatAPI.subscribeEventMessageAdded(this);
		ChatAPI.subscribeEventMessageUpdated(this);

		// Subscribe to history events
		HistoryAPI.subscribeEventListDeleted(this);

		// Subscribe to group chat events
		GroupChatAPI.subscribeEventGroupChatMessageAdded(this);
		GroupChatAPI.subscribeEventGroupChatMessageUpdated(this);
		GroupChatAPI.subscribeEventGroupChatUpdated(this);
	}

	/**
	 * Subscribe to filtered events
	 */
	public void subscribeFilteredEvents() {
		// Without a chat URI nothing is subscribed, so a controller created with only a view never
		// receives filtered 1:1 events.
		if (chatUri != null) {

			// Subscribe to history events
			HistoryAPI.subscribeEventListDeleted(this);

			ChatAPI.subscribeFilteredEventUserIsTyping(this, chatUri);
			ChatAPI.subscribeFilteredEventMessageAdded(this, chatUri);
			ChatAPI.subscribeFilteredEventMessageUpdated(this, chatUri);

			// Subscribe to undelivered chat messages updates
			ChatAPI.loadUndeliveredMessages(this, chatUri);
			// With 0 the next typing=true is sent at once, and typing=false is suppressed until a
			// true has been sent.
			lastTypingTime = 0;

			// Clear the current state of the loaded undelivered messages
			undeliveredMessages.clear();
		}
	}

	/**
	 * Subscribe to participant updates
	 */
	public void subscribeParticipantUpdates() {
		// Subscribe to group chats
		GroupChatAPI.subscribeFilteredEventGroupChatParticipantsUpdated(this, chatUri);
		// Uses chatUri with no null check, so this must only be called once a group chat URI is
		// set.
		GroupChatInfoCache.getInstance().subscribeUpdates(chatUri, this);
	}

	/**
	 * Subscribe to group chat filtered events
	 */
	public void subscribeGroupEvents() {
		// Subscribe to history events
		HistoryAPI.subscribeEventListDeleted(this);

		GroupChatAPI.subscribeFilteredEventGroupChatMessageAdded(this, chatUri);
		GroupChatAPI.subscribeFilteredEventGroupChatMessageUpdated(this, chatUri);
		GroupChatAPI.subscribeFilteredEventParticipantIsTyping(this, chatUri);
		GroupChatInfoCache.getInstance().subscribeUpdates(chatUri, this);
		GroupChatAPI.subscribeFilteredEventGroupChatParticipantsUpdated(this, chatUri);

		// Reset typing timer
		lastTypingTime = 0;
		// The handler rejects group info without a URI or username and warns once if any
		// participant is blocked.
		GroupChatInfoCache.getInstance().requestGroupChatInfo(new GroupChatInfoHandler(this), chatUri);
	}

	/**
	 * Unsubscribe from the required events
	 */
	public void unsubscribeEvents() {
		// Unsubscribe from chat events
		ChatAPI.unsubscribeEventMessageAdded(this);
		ChatAPI.unsubscribeEventMessageUpdated(this);

		// Unsubscribe from history events
		HistoryAPI.unsubscribeEventListDeleted(this);

		// Unsubscribe from group chat events
		GroupChatAPI.unsubscribeEventGroupChatMessageAdded(this);
		GroupChatAPI.unsubscribeEventGroupChatMessageUpdated(this);
		GroupChatAPI.unsubscribeEventGroupChatUpdated(this);
	}

	/**
	 * 1:1 Unsubscribe from filtered events
	 */
	public void unsubscribeFilteredEvents() {
		// Guarded by the same null check as subscribeFilteredEvents so the two stay symmetric. The
		// filtered unsubscribe calls take only the listener, not the URI.
		if (chatUri != null) {
			// Unsubscribe from history events
			HistoryAPI.unsubscribeEventListDeleted(this);

			ChatAPI.unsubscribeFilteredEventUserIsTyping(this);
			ChatAPI.unsubscribeFilteredEventMessageAdded(this);
			ChatAPI.unsubscribeFilteredEventMessageUpdated(this);
		}
	}

	/**
	 * Unsubscribe from participant updates
	 */
	public void unsubscribeParticipantUpdates() {
		// Unsubscribe to group chats
		GroupChatAPI.unsubscribeFilteredEventGroupChatParticipantsUpdated(this);
		GroupChatInfoCache.getInstance().unsubscribeUpdates(this);
	}

	/**
	 * Unsubscribe from group chat filtered events
	 */
	public void unsubscribeGroupEvents() {
		// Unsubscribe from history events
		HistoryAPI.unsubscribeEventListDeleted(this);

		GroupChatAPI.unsubscribeFilteredEventGroupChatMessageAdded(this);
		GroupChatAPI.unsubscribeFilteredEventGroupChatMessageUpdated(this);
		GroupChatAPI.unsubscribeFilteredEventParticipantIsTyping(this);
		GroupChatInfoCache.getInstance().unsubscribeUpdates(this);
		GroupChatAPI.unsubscribeFilteredEventGroupChatParticipantsUpdated(this);
	}

	/**
	 * Leave the chat
	 *
	 * @param uri Uri of the chat to be left
	 */
	public void leaveChat(URI uri) {
		ChatAPI.leaveChat(uri);
	}

	/**
	 * Send the typing state for the 1:1 chat associated to the URI
	 *
	 * @param isTyping Flag indicating if the user is typing or not
	 */
	public void sendTypingState(boolean isTyping) {
		sendTypingStateInternal(isTyping, false);
	}

	/**
	 * Send the typing state for the group chat associated to the URI
	 *
	 * @param isTyping Flag indicating if the user is typing or not
	 */
	public void sendGroupTypingState(boolean isTyping) {
		sendTypingStateInternal(isTyping, true);
	}

	/**
	 * Throttles typing=true to one per 5000 ms and sends typing=false only once after a true.
	 * Example: true at 10000 ms is sent, true at 13000 is dropped (3000 < 5000), true at 15000 is
	 * sent, then false is sent once and a second false is dropped.
	 */
	private void sendTypingStateInternal(boolean isTyping, boolean group) {
		// Don't send typing true more often than every 5 seconds and don't send typing false if we already
		// sent typing false
		long currentTime = SystemClock.uptimeMillis();
		if ((isTyping && (currentTime - lastTypingTime) >= 5000L)
		    || (!isTyping && lastTypingTime != 0)) {
			// The timestamp is updated before sending, so the throttle counts the attempt whatever
			// the send call does.
			if (isTyping) {
				lastTypingTime = currentTime;
			} else {
				lastTypingTime = 0;
			}

			if (group) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
						"> sendGroupIsTyping: " + isTyping + " " + group);
				GroupChatAPI.sendIsTyping(chatUri, isTyping);
			} else {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
						"> sendIsTyping: " + isTyping + " " + group);
				ChatAPI.sendIsTyping(chatUri, isTyping);
			}
		}
	}

	/**
	 * Send the TEXT_MESSAGE message to the {@code chatUri} with the specified {@code body}.
	 *
	 * @param body  The TEXT_MESSAGE message body
	 * @param techs The technology used to send the message
	 * @return true if the message was sent, false otherwise
	 */
	public boolean sendTextMessage(final String body, final ChatMessage.Tech techs) {
		return sendTextMessage(body, techs, null, null);
	}

	/**
	 * Send the TEXT_MESSAGE message to the {@code chatUri} with the specified {@code body}, executing {@code callbackSuccess} if
	 * the send is successful or {@code callbackFail} otherwise.
	 *
	 * @param body            The TEXT_MESSAGE message body
	 * @param techs           The technology used to send the message
	 * @param callbackSuccess A task to execute if the send is successful
	 * @param callbackFail    A task to execute if the send is not successful
	 * @return true if the message was sent, false otherwise
	 */
	boolean sendTextMessage(final String body, final ChatMessage.Tech techs, final Runnable callbackSuccess, final Runnable callbackFail) {
		// Checks run in this order: empty body or missing URI, an XMS destination that is not a
		// number, GSM conversion, then the blocklist. Each dialog path returns false without
		// running either callback, and its retry task re-enters this method later.
		boolean success = false;

		String string = body;
		// An empty or null body, or a null chatUri, is only logged. No callback runs and the view
		// is not told.
		if (!TextUtils.isEmpty(string) && chatUri != null) {
			boolean isPhoneNumber = PhoneNumberUtils.isValidNumber(chatUri.getUsername());
			ReportManagerAPI.debug(ChatController.class.getSimpleName(),
					"sendTextMessage. mURI=" + chatUri + "; isValidNumber=" + isPhoneNumber + "; tech=" + techs);

			// Check if we can try to send the TEXT_MESSAGE
			if (techs == ChatMessage.Tech.TECH_XMS && chatUri != null && !isPhoneNumber) {
				ReportManagerAPI.warn(ChatController.class.getSimpleName(),
						"sendTextMessage. Invalid destination. mURI=" + chatUri);
				showInvalidRecipientDialog();
				return false;
			}

			String convertedString = ChatUtils.toGsmTextIfNeeded(string, techs);
			ReportManagerAPI
					.debug(ChatController.class.getSimpleName(),
							"sendTextMessage. Normalizing the data. convertedString=" + convertedString +
									"; message=" + string);

			// Check if the message can be sent
			if (!convertedString.equals(string)) {
				ReportManagerAPI.debug(ChatController.class.getSimpleName(),
						"sendTextMessage. There are some unsupported chars. Asking the user what to do.");
				ChatUtils.showUnsupportedCharsDialog(new SendTextRetryTask(this, string, techs, callbackSuccess, callbackFail));
				return false;
			}

			// This runs after conversion, so the unblock retry carries the converted text.
			if (BlackListManager.getInstance().isBlockedForService(chatUri, ServiceFeature.IM)) {
				ReportManagerAPI
						.debug(ChatController.class.getSimpleName(),
								"sendTextMessage. User is blocked. Showing the unblock confirmation dialog.");
				BlackListUtils.showBlockedDialog(chatUri,
						new UnblockSendRetryTask(this, convertedString, techs, callbackSuccess, callbackFail),
						ServiceFeature.IM);
				return false;
			}

			// Update string for sending it
			string = convertedString;
			String messageBody = string;

			// Finally send the TEXT_MESSAGE
			MediaType type = createTextMediaType();
			// String.getBytes() uses the platform default charset, which is UTF-8 on Android.
			success = sendMedia(messageBody.getBytes(), type, techs);
			ReportManagerAPI.debug(ChatController.class.getSimpleName(), "sendTextMessage. success=" + success);
			// Here success only means the text was handed to the API. It says nothing about
			// delivery.
			if (success) {
				if (callbackSuccess != null) {
					callbackSuccess.run();
				}
			} else {
				if (callbackFail != null) {
					callbackFail.run();
				}
			}
			// Without callbacks, report the send result to the ui
			if (chatView != null && callbackSuccess == null && callbackFail == null) {
				chatView.showPathWithFlag(messageBody, success);
			}
		} else {
			ReportManagerAPI.warn(ChatController.class.getSimpleName(), "sendTextMessage. Empty message. Discarding.");
		}
		return success;
	}

	/**
	 * Send the specified {@code body} to the {@code chatUri} using {@link ChatMessage.Tech#TECH_IM} technology
	 * with specific content type
	 * @param body The specific message body
	 * @return true if the message was sent, false otherwise
	 */
	public boolean sendPlainText(final String body) {
		// Skips the empty, XMS, GSM and blocklist checks. body must be non-null.
		return sendPlainText(body, ChatMessage.Tech.TECH_IM);
	}

	/**
	 * Sends the text as it is with the given tech, like sendPlainText(String) does with IM.
	 */
	public boolean sendPlainText(final String body, final ChatMessage.Tech tech) {
		return sendMedia(body.getBytes(), createTextMediaType(), tech);
	}

	/**
	 * Send the TEXT_MESSAGE {@code body} again to the 1:1 {@code chatUri} as a new message, with the specified
	 * {@code tech} (resend of an undelivered message).
	 *
	 * @param body The TEXT_MESSAGE message body
	 * @param tech The technology used to send the message
	 * @return true if the message was sent, false otherwise
	 */
	public boolean sendMessage(final String body, final ChatMessage.Tech tech) {
		return sendTextMessage(body, tech);
	}

	/**
	 * Send the TEXT_MESSAGE {@code body} again to the group chat {@code chatUri} as a new group message (resend
	 * of an undelivered one).
	 *
	 * @param body The TEXT_MESSAGE message body
	 * @return true if the message was sent, false otherwise
	 */
	public boolean sendGroupChatMessage(final String body) {
		return sendTextMessage(body, ChatMessage.Tech.TECH_IM);
	}

	/**
	 * Send the specified {@code body} to the {@code chatUri} using the specified {@code techs}
	 *
	 * @param body  The message body
	 * @param type  The message type
	 * @param techs The technology used to send the message
	 * @return true if the message was sent, false otherwise
	 */
	private boolean sendMedia(byte[] body, MediaType type, ChatMessage.Tech techs) {
		// Returns false only when chatUri is null. Otherwise it returns true once the send call
		// has been made.
		boolean success;

		// Set the destination chat uri
		URI destinationURI;
		if (chatUri == null) {
			success = false;
		} else {
			destinationURI = new URI(chatUri);
			// XMS file techs get the SMS schema. Every other tech gets the default conversion.
			if (TechUtils.isXmsFileTech(techs)) {
				URIUtils.convertURI(destinationURI, URIUtils.Schema.SCHEMA_SMS);
			} else {
				URIUtils.convertURI(destinationURI);
			}

			ReportManagerAPI.debug(ChatController.class.getSimpleName(), "sendMediaMessage. tempURI=" + destinationURI);

			// Whether the chat is a group is decided from chatUri, not from the converted
			// destination.
			if (!GroupChatUtils.isGroupChatURI(chatUri)) {
				ChatAPI.sendMessage(destinationURI, body, type, techs);
			} else {
				GroupChatAPI.sendMessage(destinationURI, body, type);
			}
			success = true;
		}

		return success;
	}

	/**
	 * Send an SMS to multiple contacts. If only one URI is present, hand that contact to the view instead.
	 *
	 * @param recipients Set of URIs to send the message to
	 * @param message    The message to send
	 */
	public void broadcastMessage(Set<URI> recipients, String message) {
		// Conversion runs before the size check, so both branches work on the converted set.
		for (URI uri : recipients) {
			URIUtils.convertURI(uri, URIUtils.Schema.SCHEMA_SMS);
		}

		// With a single recipient don't broadcast, unless configured to allow a one-contact broadcast
		boolean broadcastAllowOneContact = AppModuleManager.getInstance().getBooleanArgument("Recent",
				"sms_broadcast_allow_one_contact");
		// With the flag off and exactly one recipient, the view opens that contact and needs
		// chatView. With 0 or 2+ recipients, or the flag on, a broadcast group with an empty
		// subject is started.
		if (!broadcastAllowOneContact && recipients.size() == 1) {
			URI url = recipients.iterator().next();
			chatView.showUri(url);
		} else {
			startGroupChatOfType(GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST, recipients, "", message);
		}
	}

	/**
	 * Start a group chat
	 *
	 * @param participants Uris participating in the new group
	 * @param subject      the new group subject
	 * @param message      the message to be sent when the group is created
	 */
	public void startGroupChat(Set<URI> participants, String subject, String message) {
		startGroupChatOfType(GroupChatInfo.GroupChatType.GC_TYPE_RCS, participants, subject, message);
	}

	/**
	 * Start a group chat of the specified type
	 *
	 * @param type         type of group chat to be created
	 * @param participants Uris participating in the new group
	 * @param subject      the new group subject
	 * @param message      the message to be sent when the group is created
	 */
	public void startGroupChatOfType(GroupChatInfo.GroupChatType type, Set<URI> participants, String subject, String message) {
		// A null subject is sent as an empty byte array. The message is sent by the callback only
		// after the group exists.
		GroupChatAPI.startGroupChat(new GroupChatStartedCallback(this,  message), type, participants, subject != null ? subject.getBytes() : new byte[0]);
	}

	/**
	 * Refresh the current group chat info
	 *
	 * @param forceUpdateUI Flag indicating if the UI should be forcefully updated
	 */
	public void refreshGroupInfo(boolean forceUpdateUI) {
		// Does nothing when neither chatUri nor groupUri is a group chat URI.
		URI uri = getGroupChatUri();
		if (uri != null) {
			GroupChatInfoCache.getInstance().requestGroupChatInfo(new GroupChatInfoRefresher(this,  forceUpdateUI), uri);
		}
	}

	/**
	 * Invite participants to the group chat
	 *
	 * @param participants a list of URIs to be invited to the group
	 */
	public void inviteParticipants(List<URI> participants, Activity activity) {
		URI uri = getGroupChatUri();
		if (uri != null) {
			GroupChatAPI.inviteParticipants(new InviteParticipantsCallback(this,  participants, activity), uri, participants);
		}
	}

	/**
	 * Gets the uri of the group chat if available, either from chatUri or groupUri
	 */
	private URI getGroupChatUri() {
		// chatUri wins over groupUri. groupUri is only set after this controller started a group.
		URI uri = null;
		if (chatUri != null && GroupChatUtils.isGroupChatURI(chatUri)) {
			uri = chatUri;
		} else if (groupUri != null && GroupChatUtils.isGroupChatURI(groupUri)) {
			uri = groupUri;
		}
		return uri;
	}

	/**
	 * Leave the group chat
	 *
	 * @param groupUri The uri of the group chat to leave
	 */
	public void leaveGroupChat(URI groupUri) {
		// The parameter shadows the groupUri field, and the field is left unchanged. The draft is
		// cleared before leaving.
		ChatUtils.saveDraft(groupUri, "");
		GroupChatAPI.leaveGroupChat(groupUri);
	}

	/**
	 * Show the invalid recipient dialog
	 */
	private void showInvalidRecipientDialog() {
		if (chatView == null) {
			return;
		}
		DialogOptions config = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
				.setInputText("Invalid destination")
				.setSubtitle(chatView.getActivity().getString(R.string.dialog_message_not_sent))
				.setPositiveButton(chatView.getActivity().getString(R.string.dialog_invalid_recipient_single))
				.addButton(chatView.getActivity().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new DialogShowAction(this))
				.build();

		DialogManager.enqueue(config);
	}

	@Override
	public void onEventMessageAdded(ChatMessage message) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
				"onEventMessageAdded. number=" + message.getPeer() + " | " + "message=" + message.getId() + " | " +
						"content=" + message.getContent());

		// Handle the message received
		chatView.showChatMessage(message);
	}

	@Override
	public void onEventMessageUpdated(ChatMessage message) {
		if (message == null) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, ChatController.class.getSimpleName(),
					"onEventMessageUpdated null message received");

		} else {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
					"onEventMessageUpdated | message=" + message.getId() + " | " + "content=" + message.getContent() +
							" | " + "status=" + message.getState() + " | timeoutState=" + message.getTimeoutState());

			// Check if the message is undelivered and update the set
			if (isUndeliveredMessage(message)) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
						"Undelivered message added: Id=" + message.getId() + "; State=" + message.getState() + "; Tech=" +
								message.getTech());

				undeliveredMessages.add(message);
			} else {
				// Remove the message if it was pending
				if (undeliveredMessages.contains(message)) {
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
							"Undelivered message removed: Id=" + message.getId() + "; State=" + message.getState() +
									"; Tech=" + message.getTech());

					undeliveredMessages.remove(message);

					// If no more messages keep pending flush the warning
					if (undeliveredMessages.isEmpty()) {
						clearPendingWarnings();
					}
				}
			}

			// Handle the message updated
			chatView.hideChatMessage(message);
		}
	}

	/**
	 * Checks if a message is undelivered or not
	 */
	private boolean isUndeliveredMessage(ChatMessage message) {
		// Example: an outgoing IM still being sent, with a timeout state other than IGNORE, counts
		// as undelivered. Incoming, non-IM, delivered, displayed, failed or timeout-ignored
		// messages do not.
		return message != null && message.getTech() == ChatMessage.Tech.TECH_IM
				&& !message.getIncoming()
				&& message.getTimeoutState() != ChatMessage.TimeoutState.TIMEOUT_STATE_IGNORE
				&& message.getState() != ChatMessage.State.STATE_DELIVERED
				&& message.getState() != ChatMessage.State.STATE_DISPLAYED
				&& message.getState() != ChatMessage.State.STATE_FAILED;
	}

	@Override
	public void onEventGroupChatMessageAdded(URI uri, GroupChatMessage message) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
				"onEventGroupChatMessageAdded. uri=" + uri + " | from=" + message.getFrom() +
						" | content=" + message.getContent());
		// The chat is marked displayed once; every message is shown, like the one-to-one
		// onEventMessageAdded does.
		if (!ChatManager.getInstance().isDisplayed(uri)) {
			ChatManager.getInstance().markDisplayed(uri);
		}
		chatView.showGroupMessage(message);
	}

	@Override
	public void onEventGroupChatMessageUpdated(URI uri, GroupChatMessage message) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
				"onEventGroupChatMessageUpdated. uri=" + uri + " | from=" + message.getFrom() +
						" | content=" + message.getContent());
		// Handle the message updated
		chatView.hideGroupMessage(message);
	}

	@Override
	public void onEventGroupChatUpdated(GroupChatInfo info) {
		chatView.showGroupInfo(info);
	}

	@Override
	public void onEventUserIsTyping(URI contact, boolean isTyping) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG,
				ChatController.class.getSimpleName(),"onEventUserIsTyping contact=" + contact + ";typing=" + isTyping);
		if (isTyping) {
			chatView.hideUri(contact);
		} else {
			chatView.markUriSent(contact);
		}
	}

	@Override
	public void onEventGroupChatParticipantsUpdated(URI chatUri, GroupChatParticipantsBundle bundle) {
		ReportManagerAPI.debug(ChatController.class.getSimpleName(),"onEventGroupChatParticipantUpdated: " + chatUri
		             + " participants state: " + bundle.getState().toString() + " callback: " + chatView);
		// Show updated participants
		chatView.showParticipants(bundle);

		// Check blocked contacts
		for (URI participantUri : bundle.getPeers()) {
			// && binds tighter than ||, so a FILE_TRANSFER block warns in any state, while a
			// GROUP_CHAT block warns only when the state is connected. The break keeps it to one
			// warning per event.
			if (bundle.getState() == GroupChatParticipant.GroupChatParticipantState.GCP_STATE_CONNECTED
					&& BlackListManager.getInstance().isBlockedForService(participantUri, ServiceFeature.GROUP_CHAT)
					|| BlackListManager.getInstance().isBlockedForService(participantUri, ServiceFeature.FILE_TRANSFER)) {
				showBlockedParticipantsWarning();
				break;
			}
		}
	}

	@Override
	public void onEventParticipantIsTyping(URI groupChatUri, URI contact, boolean isTyping) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
				"onEventParticipantIsTyping chatUri=" + groupChatUri + "; contact=" + contact + "; typing=" + isTyping);
		if (isTyping) {
			chatView.hideUri(contact);
		} else {
			chatView.markUriSent(contact);
		}
	}

	/**
	 * Creates a {@link MediaType} instance with {@code major="text"} and {@code minor="plain"}
	 */
	public static MediaType createTextMediaType() {
		MediaType mediaType = new MediaType();
		mediaType.setMajortype("text");
		mediaType.setMinortype("plain");
		return mediaType;
	}

	@Override
	public void onEventListDeleted(List<String> networkIds) {
		// A null or empty list is only logged, and the view is not called.
		if (networkIds == null || networkIds.isEmpty()) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, ChatController.class.getSimpleName(),
					"onEventListDeleted null or empty list received");
		} else {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, ChatController.class.getSimpleName(),
					"onEventListDeleted | networkIds size=" + networkIds.size());

			chatView.showPaths(networkIds);
		}
	}

	/**
	 * The loaded list is only logged. The undelivered set is filled only by message updates.
	 */
	@Override
	public void onUndeliveredMessagesLoaded(List<ChatMessage> undeliveredChatMessages) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
				"onUndeliveredMessagesLoaded. undeliveredChatMessages.size=" + undeliveredChatMessages.size());
	}

	/**
	 * Clear the set of undelivered messages and ignore them.
	 */
	public void clearPendingWarnings() {
		// Clear current messages pending state (no messages means no warning)
		undeliveredMessages.clear();

		//ignore current undelivered messages
		ChatAPI.ignoreWarning(chatUri);

		// The count logged here is always 0 because the set was just cleared.
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, ChatController.class.getSimpleName(),
				"Disabled warning for current pending messages. Undelivered messages count=" + undeliveredMessages.size() +
						";");
	}

	/**
	 * Display blocked contacts warning
	 */
	final void showBlockedParticipantsWarning() {
		DialogOptions config = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
				.setInputText("Blocked participants warning")
				.setSubtitle(chatView.getActivity().getString(R.string.warning))
				.setPositiveButton(chatView.getActivity().getString(R.string.chat_dialog_group_chat_with_blocked_contacts_message))
				.addButton(chatView.getActivity().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new FragmentResumeCallback(this))
				.build();

		DialogManager.enqueue(config);
	}
}
