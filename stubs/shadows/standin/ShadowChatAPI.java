package standin;

import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.URI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the native core behind ChatAPI: a sent message is stored as an outgoing history row and
 * comes back as message-added, then sent and delivered, with the history-changed events; while the core is
 * not registered an IM message stays sending until registration is back.
 */
@Implements(ChatAPI.class)
public class ShadowChatAPI {

	/** A new message record (1:1 or group) with the given direction, peer and content. */
	static Store.Rec message(URI peer, byte[] body, MediaType contentType, ChatMessage.Tech tech, boolean incoming) {
		Store.Rec r = Store.alloc();
		Date now = new Date();
		r.put("id", Store.nextId());
		r.put("networkId", UUID.randomUUID().toString());
		r.put("peer", peer);
		r.put("state", incoming ? ChatMessage.State.STATE_RECEIVED : ChatMessage.State.STATE_SENDING);
		r.put("stateTimestamp", now);
		r.put("timestamp", now);
		r.put("incoming", incoming);
		r.put("displayed", !incoming); // the user's own message is read; only an incoming one waits to be displayed
		r.put("tech", tech == null || tech == ChatMessage.Tech.TECH_NONE ? ChatMessage.Tech.TECH_IM : tech);
		r.put("contenttype", contentType != null ? contentType : new MediaType("text/plain"));
		r.put("content", body == null ? "" : new String(body, Charset.forName("UTF-8")));
		r.put("spam", false);
		r.put("timeoutState", ChatMessage.TimeoutState.TIMEOUT_STATE_NONE);
		r.put("specialFlags", 0);
		return r;
	}

	/** Posts the added events of a 1:1 message row. */
	static void added(final Store.Rec r) {
		final URI peer = (URI) r.get("peer");
		Core.post(() -> {
			final ChatMessage msg = Store.object(ChatMessage.class, r);
			Core.<ChatAPI.EventMessageAddedCallback>fireBoth(ChatAPI.class, "eventMessageAddedSubscriptions",
					"filteredEventMessageAddedSubscriptions", peer, cb -> cb.onEventMessageAdded(msg));
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
	}

	/** Posts a step that moves a 1:1 message to {@code state} (null: marks it read) and tells it. */
	static void step(final Store.Rec r, final ChatMessage.State state, final ChatAPI.SendMessageCallback callback) {
		final URI peer = (URI) r.get("peer");
		Core.post(() -> {
			if (state != null) {
				r.put("state", state);
				r.put("stateTimestamp", new Date());
			} else {
				r.put("displayed", true);
			}
			final ChatMessage msg = Store.object(ChatMessage.class, r);
			Core.<ChatAPI.EventMessageUpdatedCallback>fireBoth(ChatAPI.class, "eventMessageUpdatedSubscriptions",
					"filteredEventMessageUpdatedSubscriptions", peer, cb -> cb.onEventMessageUpdated(msg));
			Core.reply(callback, cb -> cb.onMessageSent(msg));
			Store.changed(new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>(), Store.list(r));
		});
	}

	/** Posts a step that sets the timeout state of an outgoing 1:1 message (sent, never reported delivered) and tells it. */
	static void timeout(final Store.Rec r, final ChatMessage.TimeoutState timeoutState) {
		final URI peer = (URI) r.get("peer");
		Core.post(() -> {
			r.put("timeoutState", timeoutState);
			final ChatMessage msg = Store.object(ChatMessage.class, r);
			Core.<ChatAPI.EventMessageUpdatedCallback>fireBoth(ChatAPI.class, "eventMessageUpdatedSubscriptions",
					"filteredEventMessageUpdatedSubscriptions", peer, cb -> cb.onEventMessageUpdated(msg));
			Store.changed(new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>(), Store.list(r));
		});
	}

	/** The user was warned of the peer's timed-out messages: they are kept as ignored. */
	@Implementation
	protected static void ignoreWarning(URI peer) {
		for (Store.Rec r : Store.rows()) {
			if (r.num("entryType") == Entry.ENTRY_CHAT && !r.flag("incoming") && Core.sameUri(peer, (URI) r.get("peer"))
					&& r.get("timeoutState") == ChatMessage.TimeoutState.TIMEOUT_STATE_TIMEOUT) {
				timeout(r, ChatMessage.TimeoutState.TIMEOUT_STATE_IGNORE);
			}
		}
	}

	@Implementation
	protected static void sendMessage(ChatAPI.SendMessageCallback callback, URI peer, byte[] message, MediaType contenttype,
			ChatMessage.Tech tech) {
		Store.Rec r = message(peer, message, contenttype, tech, false);
		Store.addRow(r, Entry.ENTRY_CHAT, peer);
		added(r);
		if (ShadowSMSModule.isXms(peer, tech)) {
			// an xMS message goes out over the radio through SMSModule, whose reports move it on
			ShadowSMSModule.send(r, callback);
			return;
		}
		if (Core.session() != Session.SessionState.REG_STATE_REGISTERED) {
			return; // not registered: the message stays sending, held until the core is registered (sendHeld)
		}
		step(r, ChatMessage.State.STATE_SENT, callback);
		step(r, ChatMessage.State.STATE_DELIVERED, null);
	}

	/** The core is registered again: it sends the IM messages (1:1 and group) it held, sent then delivered. */
	static void sendHeld() {
		for (Store.Rec r : Store.rows()) {
			if (!r.flag("incoming") && r.get("state") == ChatMessage.State.STATE_SENDING && r.get("tech") == ChatMessage.Tech.TECH_IM) {
				if (r.num("entryType") == Entry.ENTRY_CHAT) {
					step(r, ChatMessage.State.STATE_SENT, null);
					step(r, ChatMessage.State.STATE_DELIVERED, null);
				} else if (r.num("entryType") == Entry.ENTRY_GROUP_CHAT) {
					ShadowGroupChatAPI.step(r, ChatMessage.State.STATE_SENT, null);
					ShadowGroupChatAPI.step(r, ChatMessage.State.STATE_DELIVERED, null);
				}
			}
		}
	}

	@Implementation
	protected static void resendMessage(int messageId, ChatMessage.Tech tech) {
		Store.Rec r = Store.row(Entry.ENTRY_CHAT, messageId);
		if (r != null && !r.flag("incoming")) {
			if (tech != null && tech != ChatMessage.Tech.TECH_NONE) {
				r.put("tech", tech);
			}
			step(r, ChatMessage.State.STATE_SENDING, null);
			step(r, ChatMessage.State.STATE_SENT, null);
			step(r, ChatMessage.State.STATE_DELIVERED, null);
		}
	}

	@Implementation
	protected static void setMessageDisplayed(int messageId) {
		final Store.Rec r = Store.row(Entry.ENTRY_CHAT, messageId);
		if (r != null && r.flag("incoming") && !r.flag("displayed")) {
			step(r, null, null);
		}
	}

	@Implementation
	protected static void loadUndeliveredMessages(ChatAPI.UndeliveredMessagesLoadedCallback callback, URI peer) {
		final List<ChatMessage> messages = new ArrayList<ChatMessage>();
		for (Store.Rec r : Store.rows()) {
			if (r.num("entryType") == Entry.ENTRY_CHAT && !r.flag("incoming") && Core.sameUri(peer, (URI) r.get("peer"))
					&& (r.get("state") == ChatMessage.State.STATE_FAILED
					|| r.get("timeoutState") == ChatMessage.TimeoutState.TIMEOUT_STATE_TIMEOUT)) {
				messages.add(Store.object(ChatMessage.class, r));
			}
		}
		Core.reply(callback, cb -> cb.onUndeliveredMessagesLoaded(messages));
	}

	/** The typing state this user last sent to each peer, by the peer's number. */
	static final java.util.Map<String, Boolean> sTypingSent = new java.util.HashMap<String, Boolean>();

	static synchronized void reset() {
		sTypingSent.clear();
	}

	@Implementation
	protected static synchronized void sendIsTyping(URI peer, boolean active) {
		sTypingSent.put(peer.getUsername(), active);
	}

	/** Posts the peer's typing state to the chats with it. */
	static void typing(final URI peer, final boolean active) {
		Core.<ChatAPI.EventUserIsTypingCallback>fireBoth(ChatAPI.class, "eventUserIsTypingSubscriptions",
				"filteredEventUserIsTypingSubscriptions", peer, cb -> cb.onEventUserIsTyping(peer, active));
	}
}
