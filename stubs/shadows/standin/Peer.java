package standin;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The other side of the conversations, for tries and tests of the stand-in for the native core: injects
 * what a remote user would send (message, group message, file, location, call) and answers or ends
 * calls. Each injection goes through the same rows and registries as the app's own actions.
 */
public final class Peer {

	private Peer() {
	}

	/** A text message from {@code from}; returns its message id. */
	public static int incomingMessage(String from, String text) {
		URI peer = new URI(from);
		Store.Rec r = ShadowChatAPI.message(peer, text.getBytes(Charset.forName("UTF-8")), new MediaType("text/plain"), null, true);
		Store.addRow(r, Entry.ENTRY_CHAT, peer);
		ShadowChatAPI.added(r);
		return r.num("id");
	}

	/** A group chat started by {@code from} with this user and {@code others}; returns its URI. */
	public static URI incomingGroupChat(String from, String subject, String... others) {
		HashSet<URI> members = new HashSet<URI>();
		members.add(new URI(from));
		for (String o : others) {
			members.add(new URI(o));
		}
		final GroupChatInfo info = ShadowGroupChatAPI.newGroup(GroupChatInfo.GroupChatType.GC_TYPE_RCS, members, subject, false,
				GroupChatInfo.GroupChatState.GC_STATE_INVITED);
		Core.post(() -> ShadowGroupChatAPI.updated(info));
		return info.getUri();
	}

	/** A text message from {@code from} in group {@code group}; returns its message id. */
	public static int incomingGroupMessage(URI group, String from, String text) {
		GroupChatInfo info = ShadowGroupChatAPI.group(group);
		if (info == null) {
			throw new IllegalArgumentException("no group " + group);
		}
		Store.Rec r = ShadowGroupChatAPI.message(info, new URI(from), text.getBytes(Charset.forName("UTF-8")),
				new MediaType("text/plain"), null, true);
		Store.addRow(r, Entry.ENTRY_GROUP_CHAT, info.getUri());
		ShadowGroupChatAPI.added(r);
		return r.num("id");
	}

	/** A file offered by {@code from} (the file at {@code path} is what it sends); returns the transfer id. */
	public static int incomingFile(String from, String path) {
		final URI peer = new URI(from);
		final Store.Rec r = ShadowFileTransferAPI.transfer(peer, new FileStorePath(path), null, null, true);
		Store.addRow(r, Entry.ENTRY_FILE_TRANSFER, peer);
		Core.post(() -> {
			final FileTransferInfo info = Store.object(FileTransferInfo.class, r);
			Core.<FileTransferAPI.EventFileTransferIncomingCallback>fireBoth(FileTransferAPI.class,
					"incomingFileTransferEventSubscriptions", "filteredIncomingFileTransferEventSubscriptions", peer,
					cb -> cb.onEventIncomingFileTransfer(info, 0));
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
		return r.num("id");
	}

	/** A location shared by {@code from} with the given method; returns its id. */
	public static int incomingLocation(String from, double latitude, double longitude, String label, final int method) {
		final URI peer = new URI(from);
		Store.Rec loc = Store.alloc();
		loc.put("latitude", latitude);
		loc.put("longitude", longitude);
		loc.put("locationLabel", label);
		loc.put("locationType", Location.LocationType.LOC_OWN_LOCATION);
		final Store.Rec r = ShadowGeolocationAPI.share(loc, peer, peer, true, method);
		Core.post(() -> {
			final Location location = Store.object(Location.class, r);
			final int id = r.num("id");
			Core.<GeolocationAPI.EventIncomingLocationCallback>fireFiltered(GeolocationAPI.class,
					"incomingLocationEventSubscriptions", method, null, cb -> cb.onEventIncomingLocation(method, location, id));
			Core.<GeolocationAPI.EventIncomingLocationCallback>fireFiltered(GeolocationAPI.class,
					"incomingLocationEventByURISubscriptions", method, peer, cb -> cb.onEventIncomingLocation(method, location, id));
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
		return r.num("id");
	}

	/** A call from {@code from}, ringing until answered, rejected or ended by {@link #remoteHangup}. */
	public static void incomingCall(String from, boolean video) {
		final URI peer = new URI(from);
		final Store.Rec r = ShadowCallAPI.newCall(peer, true, video);
		final CallDefinitions.CallType type = video ? CallDefinitions.CallType.CALLTYPE_VIDEO : CallDefinitions.CallType.CALLTYPE_VOICE;
		Core.post(() -> {
			final Call call = Store.call(r);
			Core.<CallAPI.IncomingCallCallback>fire(CallAPI.class, "incomingCallSubscriptions", cb -> cb.onIncomingCall(call, type));
			ShadowCallAPI.stateEvent(r);
		});
	}

	/** A video share offered by {@code from}; returns its id (accepted or rejected through VideoShareAPI). */
	public static int incomingVideoShare(String from) {
		final Store.Rec r = ShadowVideoShareAPI.newShare(new URI(from), true);
		r.put("liveVideoShare", true);
		Core.post(() -> {
			final com.dortatra.wcl.VideoShare share = ShadowVideoShareAPI.share(r);
			Core.<com.dortatra.wcl.VideoShareAPI.EventIncomingVideoShareCallback>fireBoth(com.dortatra.wcl.VideoShareAPI.class,
					"subscriptionsEventIncomingVideoShare", "subscriptionsFilteredIncomingEventVideoShare", share.getPeer(),
					cb -> cb.onIncomingVideoShare(share));
		});
		return r.num("id");
	}

	/** The called peer answers the outgoing call. */
	public static void remoteAnswer(String peer) {
		Store.Rec r = ShadowCallAPI.live(new URI(peer));
		if (r != null) {
			ShadowCallAPI.step(r, Call.State.STATE_CONNECTED);
		}
	}

	/** The peer ends (or, while ringing, cancels) the call. */
	public static void remoteHangup(String peer) {
		Store.Rec r = ShadowCallAPI.live(new URI(peer));
		if (r != null) {
			ShadowCallAPI.end(r, r.get("state") == Call.State.STATE_CONNECTED ? Call.DisconnectedStateReason.REASON_TERMINATED
					: Call.DisconnectedStateReason.REASON_CANCELED);
		}
	}

	/** The peer reads the outgoing message {@code messageId}. */
	public static void readMessage(int messageId) {
		Store.Rec r = Store.row(Entry.ENTRY_CHAT, messageId);
		if (r != null && !r.flag("incoming")) {
			ShadowChatAPI.step(r, ChatMessage.State.STATE_DISPLAYED, null);
		}
	}

	/** Ids of the rows of a thread, oldest first (for checks in tests). */
	public static List<Integer> threadIds(String uri) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Store.Rec r : Store.query(null, false)) {
			if (Core.sameUri(new URI(uri), (URI) r.get("thread"))) {
				ids.add(r.num("id"));
			}
		}
		return ids;
	}
}
