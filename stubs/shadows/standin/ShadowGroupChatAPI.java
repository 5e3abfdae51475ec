package standin;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageListEntry;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the native core behind GroupChatAPI: groups made on request (URI
 * {@code sip:groupchat-<uuid>@standin.invalid}), their participants and state, and group messages stored
 * as history rows that come back as added, sent and delivered. Group URIs are made by GroupChatUtils.
 */
@Implements(GroupChatAPI.class)
public class ShadowGroupChatAPI {

	private static final List<GroupChatInfo> sGroups = new ArrayList<GroupChatInfo>();

	static void reset() {
		synchronized (sGroups) {
			sGroups.clear();
		}
		synchronized (sTypingSent) {
			sTypingSent.clear();
		}
	}

	/** The typing state this user last sent to each group, by the group's URI. */
	static final java.util.Map<String, Boolean> sTypingSent = new java.util.HashMap<String, Boolean>();

	@Implementation
	protected static void sendIsTyping(URI groupChatId, boolean isTyping) {
		synchronized (sTypingSent) {
			sTypingSent.put(groupChatId.toString(), isTyping);
		}
	}

	/** Posts the typing state of participant {@code participant} to the screens of group {@code group}. */
	static void typing(final URI group, final URI participant, final boolean active) {
		Core.<GroupChatAPI.EventParticipantIsTypingCallback>fireBoth(GroupChatAPI.class, "eventParticipantIsTypingSubscriptions",
				"filteredEventParticipantIsTypingSubscriptions", group, cb -> cb.onEventParticipantIsTyping(group, participant, active));
	}

	public static GroupChatInfo group(URI uri) {
		synchronized (sGroups) {
			for (GroupChatInfo info : sGroups) {
				if (Core.sameUri(info.getUri(), uri)) {
					return info;
				}
			}
		}
		return null;
	}

	/** The group with subject or URI {@code group}. */
	static GroupChatInfo named(String group) {
		synchronized (sGroups) {
			for (GroupChatInfo info : sGroups) {
				if (group.equals(info.getSubject())) {
					return info;
				}
			}
		}
		GroupChatInfo info = group(new URI(group));
		if (info == null) {
			throw new IllegalArgumentException("no group " + group);
		}
		return info;
	}

	/** Makes a group with the given members; {@code owner} when this side started it. */
	public static GroupChatInfo newGroup(GroupChatInfo.GroupChatType type, Set<URI> participants, String subject, boolean owner,
			GroupChatInfo.GroupChatState state) {
		GroupChatInfo info = new GroupChatInfo();
		info.setUri(com.dortatra.wcl.GroupChatUtils.createGroupChatURI(UUID.randomUUID().toString(), Core.DOMAIN));
		info.setId(Store.nextId());
		info.setType(type == null ? GroupChatInfo.GroupChatType.GC_TYPE_RCS : type);
		info.setSubject(subject == null ? "" : subject);
		info.setState(state);
		info.setHistoryOrder(Store.rows().size() + 1);
		info.setHistoryTimestamp(new Date());
		Set<GroupChatParticipant> members = new HashSet<GroupChatParticipant>();
		for (URI uri : participants) {
			GroupChatParticipant p = new GroupChatParticipant();
			p.setUri(uri);
			p.setState(GroupChatParticipant.GroupChatParticipantState.GCP_STATE_CONNECTED);
			members.add(p);
		}
		info.setParticipants(members);
		// the group session supports the services that all its members have
		Set<String> features = null;
		for (URI uri : participants) {
			Set<String> has = new HashSet<String>();
			for (com.dortatra.wcl.Feature feature : ShadowCapabilityAPI.of(uri).getFeaturesF().keySet()) {
				has.add(feature.getDescriptor());
			}
			if (features == null) {
				features = has;
			} else {
				features.retainAll(has);
			}
		}
		info.setSupportedFeatures(features == null ? new HashSet<String>() : features);
		ReflectionHelpers.setField(info, "m_owner", owner);
		synchronized (sGroups) {
			sGroups.add(info);
		}
		return info;
	}

	static List<URI> members(GroupChatInfo info) {
		List<URI> uris = new ArrayList<URI>();
		for (GroupChatParticipant p : info.getParticipants()) {
			if (p.getState() != GroupChatParticipant.GroupChatParticipantState.GCP_STATE_LEFT) {
				uris.add(p.getUri());
			}
		}
		return uris;
	}

	/** The chat-list entry of a group row, or null for a row outside any group. */
	static Entry listEntry(Store.Rec r) {
		URI uri = (URI) r.get("groupChatURI");
		GroupChatInfo info = uri == null ? null : group(uri);
		if (info == null || r.num("entryType") != Entry.ENTRY_GROUP_CHAT && r.num("entryType") != Entry.ENTRY_LOCATION
				&& r.num("entryType") != Entry.ENTRY_FILE_TRANSFER) {
			return null;
		}
		Entry e = r.num("entryType") == Entry.ENTRY_FILE_TRANSFER
				? new com.dortatra.wcl.GroupFileTransferListEntry(Store.object(com.dortatra.wcl.FileTransferInfo.class, r), members(info),
						info.getSubject(), info.getType(), info.getState(), info.getSupportedFeatures())
				: r.num("entryType") == Entry.ENTRY_LOCATION
				? new com.dortatra.wcl.GroupLocationListEntry(Store.object(com.dortatra.wcl.Location.class, r), members(info),
						info.getSubject(), info.getType().ordinal(), info.getState().ordinal(), info.getSupportedFeatures())
				: new GroupChatMessageListEntry(Store.object(GroupChatMessage.class, r), members(info), info.getSubject(),
				info.getType().ordinal(), info.getState().ordinal(), info.getSupportedFeatures());
		e.setHistoryId((int) r.lnum("threadId"));
		return e;
	}

	static void updated(final GroupChatInfo info) {
		Core.<GroupChatAPI.EventGroupChatUpdatedCallback>fireBoth(GroupChatAPI.class, "eventGroupChatUpdatedSubscriptions",
				"filteredEventGroupChatUpdatedSubscriptions", info.getUri(), cb -> cb.onEventGroupChatUpdated(info));
	}

	private static void start(GroupChatAPI.GroupChatUpdatedCallback callback, GroupChatInfo.GroupChatType type,
			Set<URI> participants, byte[] messageRequest) {
		String subject = messageRequest == null ? "" : new String(messageRequest, Charset.forName("UTF-8"));
		final GroupChatInfo info = newGroup(type, participants, subject, true, GroupChatInfo.GroupChatState.GC_STATE_CONNECTED);
		Core.post(() -> {
			Core.reply(callback, cb -> cb.onGroupChatUpdated(info));
			updated(info);
		});
	}

	@Implementation
	protected static void startGroupChat(GroupChatAPI.GroupChatUpdatedCallback callback, GroupChatInfo.GroupChatType type,
			Set<URI> participants, byte[] messageRequest) {
		start(callback, type, participants, messageRequest);
	}

	@Implementation
	protected static void createGroupChat(GroupChatAPI.GroupChatUpdatedCallback callback, GroupChatInfo.GroupChatType type,
			Set<URI> participants, byte[] messageRequest) {
		start(callback, type, participants, messageRequest);
	}

	private static void setState(URI uri, final GroupChatInfo.GroupChatState state) {
		final GroupChatInfo info = group(uri);
		if (info != null) {
			Core.post(() -> {
				info.setState(state);
				updated(info);
			});
		}
	}

	@Implementation
	protected static void acceptGroupChat(URI groupChatId) {
		setState(groupChatId, GroupChatInfo.GroupChatState.GC_STATE_CONNECTED);
	}

	@Implementation
	protected static void rejectGroupChat(URI groupChatId) {
		setState(groupChatId, GroupChatInfo.GroupChatState.GC_STATE_CLOSED);
	}

	@Implementation
	protected static void leaveGroupChat(URI groupChatId) {
		// the members are no longer connected to this user (the participants' update the chat's screen hears and
		// fetches the group on), then the group left is no longer active for this user, a step later as the network's
		// answer comes (DISCONNECTED is a dropped session that resumes)
		final GroupChatInfo info = group(groupChatId);
		if (info != null) {
			changeParticipants(null, groupChatId, members(info), GroupChatParticipant.GroupChatParticipantState.GCP_STATE_DISCONNECTED);
		}
		Core.post(() -> setState(groupChatId, GroupChatInfo.GroupChatState.GC_STATE_CLOSED));
	}

	@Implementation
	protected static void getGroupChatInfo(GroupChatAPI.GroupChatInfoCallback callback, URI groupChatId) {
		final GroupChatInfo info = group(groupChatId);
		Core.reply(callback, cb -> cb.onGroupChatInfo(info));
	}

	@Implementation
	protected static void getGroupChatMessage(GroupChatAPI.GroupChatMessageCallback callback, URI realId, int messageId) {
		Store.Rec r = Store.row(Entry.ENTRY_GROUP_CHAT, messageId);
		final GroupChatMessage msg = r == null ? null : Store.object(GroupChatMessage.class, r);
		Core.reply(callback, cb -> cb.onGroupChatMessage(msg));
	}

	static void changeParticipants(GroupChatAPI.GroupChatParticipantActionCallback callback, URI groupChatId,
			List<URI> participants, final GroupChatParticipant.GroupChatParticipantState state) {
		final GroupChatInfo info = group(groupChatId);
		if (info != null) {
			for (URI uri : participants) {
				GroupChatParticipant found = null;
				for (GroupChatParticipant p : info.getParticipants()) {
					if (Core.sameUri(p.getUri(), uri)) {
						found = p;
					}
				}
				if (found == null) {
					found = new GroupChatParticipant();
					found.setUri(uri);
					info.getParticipants().add(found);
				}
				found.setState(state);
			}
			// the group's info lists its present members only: one who left is no longer counted
			info.getParticipants().removeIf(p -> p.getState() == GroupChatParticipant.GroupChatParticipantState.GCP_STATE_LEFT);
		}
		final boolean ok = info != null;
		final GroupChatParticipantsBundle bundle = new GroupChatParticipantsBundle(new HashSet<URI>(participants), state, new Date(),
				Store.rows().size() + 1);
		Core.post(() -> {
			Core.reply(callback, cb -> cb.onGroupChatParticipantAction(ok));
			if (ok) {
				Core.<GroupChatAPI.EventGroupChatParticipantsUpdatedCallback>fireBoth(GroupChatAPI.class,
						"eventGroupChatParticipantsUpdatedSubscriptions", "filteredEventGroupChatParticipantsUpdatedSubscriptions",
						groupChatId, cb -> cb.onEventGroupChatParticipantsUpdated(groupChatId, bundle));
				updated(info);
			}
		});
	}

	@Implementation
	protected static void inviteParticipants(GroupChatAPI.GroupChatParticipantActionCallback callback, URI groupChatId,
			List<URI> participants) {
		changeParticipants(callback, groupChatId, participants, GroupChatParticipant.GroupChatParticipantState.GCP_STATE_CONNECTED);
	}

	@Implementation
	protected static void removeParticipants(GroupChatAPI.GroupChatParticipantActionCallback callback, URI groupChatId,
			List<URI> participants) {
		changeParticipants(callback, groupChatId, participants, GroupChatParticipant.GroupChatParticipantState.GCP_STATE_LEFT);
	}

	@Implementation
	protected static void deleteGroupChat(GroupChatAPI.GroupChatDeletedCallback callback, final URI groupChatId) {
		final GroupChatInfo info = group(groupChatId);
		List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Store.Rec r : Store.rows()) {
			if (Core.sameUri(groupChatId, (URI) r.get("thread"))) {
				rows.add(r);
			}
		}
		synchronized (sGroups) {
			sGroups.remove(info);
		}
		for (Store.Rec r : rows) {
			Store.removeRow(r);
		}
		final boolean ok = info != null;
		final List<String> threads = new ArrayList<String>();
		threads.add(groupChatId.toString());
		Core.post(() -> {
			Core.reply(callback, cb -> cb.onGroupChatDeleted(ok));
			if (ok) {
				Core.<GroupChatAPI.EventGroupChatDeletedCallback>fireBoth(GroupChatAPI.class, "eventGroupChatDeletedSubscriptions",
						"filteredEventGroupChatDeletedSubscriptions", groupChatId, cb -> cb.onEventGroupChatDeleted(groupChatId));
				Store.changed(new ArrayList<Store.Rec>(), rows, new ArrayList<Store.Rec>());
				Core.<HistoryAPI.EventListDeletedCallback>fire(HistoryAPI.class, "eventListDeletedSubscriptions",
						cb -> cb.onEventListDeleted(threads));
			}
		});
	}

	/** A group message record: like a chat message, with the group and the sender. */
	static Store.Rec message(GroupChatInfo info, URI from, byte[] body, MediaType type, ChatMessage.Tech tech, boolean incoming) {
		Store.Rec r = ShadowChatAPI.message(info.getUri(), body, type, tech, incoming);
		r.put("groupChatId", info.getId());
		r.put("groupChatURI", info.getUri());
		r.put("from", from);
		return r;
	}

	static void added(final Store.Rec r) {
		final URI uri = (URI) r.get("groupChatURI");
		Core.post(() -> {
			final GroupChatMessage msg = Store.object(GroupChatMessage.class, r);
			Core.<GroupChatAPI.EventGroupChatMessageAddedCallback>fireBoth(GroupChatAPI.class,
					"eventGroupChatMessageAddedSubscriptions", "filteredEventGroupChatMessageAddedSubscriptions", uri,
					cb -> cb.onEventGroupChatMessageAdded(uri, msg));
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
	}

	static void step(final Store.Rec r, final ChatMessage.State state, final GroupChatAPI.SendMessageCallback callback) {
		final URI uri = (URI) r.get("groupChatURI");
		Core.post(() -> {
			if (state != null) {
				r.put("state", state);
				r.put("stateTimestamp", new Date());
			} else {
				r.put("displayed", true);
			}
			final GroupChatMessage msg = Store.object(GroupChatMessage.class, r);
			Core.<GroupChatAPI.EventGroupChatMessageUpdatedCallback>fireBoth(GroupChatAPI.class,
					"eventGroupChatMessageUpdatedSubscriptions", "filteredEventGroupChatMessageUpdatedSubscriptions", uri,
					cb -> cb.onEventGroupChatMessageUpdated(uri, msg));
			Core.reply(callback, cb -> cb.onMessageSent(msg));
			Store.changed(new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>(), Store.list(r));
		});
	}

	@Implementation
	protected static void sendMessage(GroupChatAPI.SendMessageCallback callback, URI groupChatId, byte[] messageRequest,
			MediaType notificationMedia, GroupChatMessage.Tech notificationTech) {
		GroupChatInfo info = group(groupChatId);
		if (info == null) {
			Core.reply(callback, cb -> cb.onMessageSent(null));
			return;
		}
		Store.Rec r = message(info, Core.ownUri(), messageRequest, notificationMedia,
				notificationTech == null ? null : ChatMessage.Tech.values()[notificationTech.ordinal()], false);
		Store.addRow(r, Entry.ENTRY_GROUP_CHAT, info.getUri());
		added(r);
		if (Core.session() != com.dortatra.wcl.Session.SessionState.REG_STATE_REGISTERED) {
			return; // not registered: the message stays sending, held until the core is registered (ShadowChatAPI.sendHeld)
		}
		step(r, ChatMessage.State.STATE_SENT, callback);
		step(r, ChatMessage.State.STATE_DELIVERED, null);
	}

	@Implementation
	protected static void resendMessage(int messageId, GroupChatMessage.Tech preferredTech) {
		Store.Rec r = Store.row(Entry.ENTRY_GROUP_CHAT, messageId);
		if (r != null && !r.flag("incoming")) {
			step(r, ChatMessage.State.STATE_SENDING, null);
			step(r, ChatMessage.State.STATE_SENT, null);
			step(r, ChatMessage.State.STATE_DELIVERED, null);
		}
	}

	@Implementation
	protected static void setMessageDisplayed(int messageId) {
		Store.Rec r = Store.row(Entry.ENTRY_GROUP_CHAT, messageId);
		if (r != null && r.flag("incoming") && !r.flag("displayed")) {
			step(r, null, null);
		}
	}

	@Implementation
	protected static void subscribeEventGroupChatDeleted(GroupChatAPI.EventGroupChatDeletedCallback callback, URI groupChatId) {
		Object registry = ReflectionHelpers.getStaticField(GroupChatAPI.class, "filteredEventGroupChatDeletedSubscriptions");
		synchronized (registry) {
			ReflectionHelpers.callInstanceMethod(registry, "put",
					ReflectionHelpers.ClassParameter.from(Object.class, callback),
					ReflectionHelpers.ClassParameter.from(Object.class, groupChatId),
					ReflectionHelpers.ClassParameter.from(long.class, 0L));
		}
	}
}
