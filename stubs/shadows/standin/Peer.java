package standin;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatParticipant;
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
		lastActive(from, 0);
		Store.Rec r = ShadowChatAPI.message(peer, text.getBytes(Charset.forName("UTF-8")), new MediaType("text/plain"), null, true);
		// the core files the messages of a sender blocked for chats as spam, in the history only
		r.put("spam", ShadowBlacklistAPI.isBlackListed(peer, com.dortatra.wcl.BlackListDefinitions.BlackListTags.BlacklistTagChatIncoming.value()));
		Store.addRow(r, Entry.ENTRY_CHAT, peer);
		if (r.flag("spam")) {
			Core.post(() -> Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>()));
		} else {
			ShadowChatAPI.added(r);
		}
		return r.num("id");
	}

	/** A group chat started by {@code from} with this user and {@code others}; returns its URI. */
	public static URI incomingGroupChat(String from, String subject, String... others) {
		lastActive(from, 0);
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
		lastActive(from, 0);
		Store.Rec r = ShadowGroupChatAPI.message(info, new URI(from), text.getBytes(Charset.forName("UTF-8")),
				new MediaType("text/plain"), null, true);
		// the core hands a group message received as delivered (the app notifies of those)
		r.put("state", ChatMessage.State.STATE_DELIVERED);
		Store.addRow(r, Entry.ENTRY_GROUP_CHAT, info.getUri());
		ShadowGroupChatAPI.added(r);
		return r.num("id");
	}

	/** A flash message from {@code from}: shown at once, told through FlashMessageAPI; returns its id. */
	public static int incomingFlashMessage(String from, String text) {
		lastActive(from, 0);
		URI peer = new URI(from);
		final Store.Rec r = ShadowChatAPI.message(peer, text.getBytes(Charset.forName("UTF-8")), new MediaType("text/plain"), null, true);
		r.put("specialFlags", ChatMessage.SpecialFlags.CHATMSG_SPECIAL_FLASH_MESSAGE);
		Core.post(() -> {
			final ChatMessage msg = Store.object(ChatMessage.class, r);
			Core.<com.dortatra.wcl.api.flashmessage.FlashMessageAPI.EventMessageAddedCallback>fire(
					com.dortatra.wcl.api.flashmessage.FlashMessageAPI.class, "eventMessageAddedSubscriptions", cb -> cb.onEventMessageAdded(msg));
		});
		return r.num("id");
	}

	/** A location shared by {@code from} in group {@code group} (its subject or URI) with the given method; returns its id. */
	public static int incomingGroupLocation(String group, String from, double latitude, double longitude, final int method) {
		lastActive(from, 0);
		URI uri = ShadowGroupChatAPI.named(group).getUri();
		Store.Rec loc = Store.alloc();
		loc.put("latitude", latitude);
		loc.put("longitude", longitude);
		loc.put("locationType", Location.LocationType.LOC_OWN_LOCATION);
		final Store.Rec r = ShadowGeolocationAPI.share(loc, new URI(from), uri, true, method);
		Core.post(() -> {
			final Location location = Store.object(Location.class, r);
			Core.<GeolocationAPI.EventIncomingLocationCallback>fireFiltered(GeolocationAPI.class,
					"incomingLocationEventSubscriptions", method, null, cb -> cb.onEventIncomingLocation(method, location, 0));
			Core.<GeolocationAPI.EventIncomingLocationCallback>fireFiltered(GeolocationAPI.class,
					"incomingLocationEventByURISubscriptions", method, uri, cb -> cb.onEventIncomingLocation(method, location, 0));
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
		return r.num("id");
	}

	/**
	 * A file offered by {@code from} (the file at {@code path} is what it sends, kept as its "source"), at a path under its
	 * name in the app's received files folder, where it lands when taken; returns the transfer id.
	 */
	public static int incomingFile(String from, String path) {
		return incomingFile(new URI(from), new URI(from), path);
	}

	/** A file (the file at {@code path}) sent by {@code from} in group {@code group} (its subject or URI), offered as {@link #incomingFile}. */
	public static int groupFile(String group, String from, String path) {
		return incomingFile(ShadowGroupChatAPI.named(group).getUri(), new URI(from), path);
	}

	private static int incomingFile(final URI peer, URI from, String path) {
		ShadowCapabilityAPI.active(from, new java.util.Date());
		final Store.Rec r = ShadowFileTransferAPI.transfer(peer, new FileStorePath(path), null, null, true);
		r.put("from", from);
		r.put("source", r.get("filePath"));
		r.put("filePath", new FileStorePath(new java.io.File(com.dortatra.wcl.AppSettingsHandler.getReceivedFilesPath(), (String) r.get("fileName")).getPath()));
		Store.addRow(r, Entry.ENTRY_FILE_TRANSFER, peer);
		Core.post(() -> {
			final FileTransferInfo info = Store.object(FileTransferInfo.class, r.copy());
			Core.<FileTransferAPI.EventFileTransferIncomingCallback>fireBoth(FileTransferAPI.class,
					"incomingFileTransferEventSubscriptions", "filteredIncomingFileTransferEventSubscriptions", peer,
					cb -> cb.onEventIncomingFileTransfer(info, 0));
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
			// the core takes the file at once when the app's settings accept transfers automatically
			if (com.dortatra.wcl.AppSettingsHandler.getFtAutoAcceptCfg()
					== com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.FTAutoAccept.FT_AUTO_ACCEPT_YES) {
				ShadowFileTransferAPI.acceptFileTransfer(info.getId(), info.getFilePath());
			}
		});
		return r.num("id");
	}

	/** The network holds ({@code hold}) the transfers from now on in progress, half-way, until {@link #finishTransfers}. */
	public static void holdTransfers(boolean hold) {
		ShadowFileTransferAPI.hold(hold);
	}

	/** The transfers held in progress go on to their end. */
	public static void finishTransfers() {
		ShadowFileTransferAPI.finishHeld();
	}

	/** A location shared by {@code from} with the given method; returns its id. */
	public static int incomingLocation(String from, double latitude, double longitude, String label, final int method) {
		lastActive(from, 0);
		final URI peer = new URI(from);
		Store.Rec loc = Store.alloc();
		loc.put("latitude", latitude);
		loc.put("longitude", longitude);
		loc.put("locationLabel", label);
		loc.put("locationType", Location.LocationType.LOC_OWN_LOCATION);
		final Store.Rec r = ShadowGeolocationAPI.share(loc, peer, peer, true, method);
		Core.post(() -> {
			final Location location = Store.object(Location.class, r);
			// the third value is the additional status code (the app reads 1 as "not enough space"): none
			Core.<GeolocationAPI.EventIncomingLocationCallback>fireFiltered(GeolocationAPI.class,
					"incomingLocationEventSubscriptions", method, null, cb -> cb.onEventIncomingLocation(method, location, 0));
			Core.<GeolocationAPI.EventIncomingLocationCallback>fireFiltered(GeolocationAPI.class,
					"incomingLocationEventByURISubscriptions", method, peer, cb -> cb.onEventIncomingLocation(method, location, 0));
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
		return r.num("id");
	}

	/** A call from {@code from}, ringing until answered, rejected or ended by {@link #remoteHangup}. */
	public static void incomingCall(String from, boolean video) {
		lastActive(from, 0);
		final URI peer = new URI(from);
		// the core refuses a call from a number blocked for that call type's incoming service
		if (ShadowBlacklistAPI.isBlackListed(peer, (video ? com.dortatra.wcl.BlackListDefinitions.BlackListTags.BlackListTagVideoCallIncoming
				: com.dortatra.wcl.BlackListDefinitions.BlackListTags.BlackListTagVoIPCallIncoming).value())) {
			return;
		}
		final Store.Rec r = ShadowCallAPI.newCall(peer, true, video);
		final CallDefinitions.CallType type = video ? CallDefinitions.CallType.CALLTYPE_VIDEO : CallDefinitions.CallType.CALLTYPE_VOICE;
		Core.post(() -> {
			final Call call = Store.call(r);
			Core.<CallAPI.IncomingCallCallback>fire(CallAPI.class, "incomingCallSubscriptions", cb -> cb.onIncomingCall(call, type));
			ShadowCallAPI.stateEvent(r);
		});
	}

	/** A native (circuit-switched) phone call with {@code peer} that the core reports, ringing if incoming, else connected. */
	public static void nativeCall(String peer, boolean incoming) {
		final Store.Rec r = ShadowCallAPI.newCall(new URI(peer), incoming, false);
		r.put("tech", Call.Tech.TECH_CS);
		if (!incoming) {
			r.put("state", Call.State.STATE_CONNECTED);
		}
		Core.post(() -> ShadowCallAPI.stateEvent(r));
	}

	/** The call composer data (subject, importance) {@code from} sends ahead of a call. */
	public static void incomingComposer(String from, String subject, boolean important) {
		incomingComposer(from, subject, important, null);
	}

	/** The same with the picture at {@code picturePath} (null for none), which the core downloads through GenericFileTransferAPI. */
	public static void incomingComposer(String from, String subject, boolean important, String picturePath) {
		lastActive(from, 0);
		final com.dortatra.wcl.api.callcomposer.CallComposerData data = new com.dortatra.wcl.api.callcomposer.CallComposerData();
		data.setId(Store.nextId());
		data.setPeer(new URI(from));
		data.setIncoming(true);
		data.setSubject(subject);
		data.setImportance(important ? com.dortatra.wcl.api.callcomposer.CallComposerData.CallImportance.IMPORTANT
				: com.dortatra.wcl.api.callcomposer.CallComposerData.CallImportance.STANDARD);
		data.setState(com.dortatra.wcl.api.callcomposer.CallComposerData.State.STATE_TRANSFERRED);
		data.setTimestamp(new java.util.Date());
		data.setHistoryTimestamp(new java.util.Date());
		final Store.Rec picture = picturePath == null ? null
				: ShadowGenericFileTransferAPI.transfer(data.getPeer(), new FileStorePath(picturePath), null, true);
		if (picture != null) {
			data.setBackgroundFileId(picture.num("id"));
		}
		Core.post(() -> {
			final FileTransferInfo file = picture == null ? null : Store.object(FileTransferInfo.class, picture);
			Core.<com.dortatra.wcl.api.callcomposer.CallComposerAPI.IncomingDataCallback>fire(
					com.dortatra.wcl.api.callcomposer.CallComposerAPI.class, "sIncomingDataCallbacks", cb -> cb.onIncomingData(data, file));
			if (picture != null) {
				ShadowGenericFileTransferAPI.run(picture);
			}
		});
	}

	/** What {@code peer} last received by call composer: "subject | importance | picture file (size)", or null. */
	public static String composerReceived(String peer) {
		return ShadowCallComposerAPI.received(new URI(peer));
	}

	/** The image {@code peer} last received by image share during a call: "file (size)", or null. */
	public static String imageShareReceived(String peer) {
		return ShadowImageShareAPI.received(new URI(peer));
	}

	/** An image (the file at {@code path}) {@code from} shares during a call; returns its id (accepted or rejected through ImageShareAPI). */
	public static int incomingImageShare(String from, String path) {
		lastActive(from, 0);
		final Store.Rec r = ShadowFileTransferAPI.transfer(new URI(from), new FileStorePath(path), null, null, true);
		r.put("serviceType", FileTransferInfo.ServiceType.FT_SERVICETYPE_IMAGE_SHARE);
		r.put("tech", FileTransferInfo.Tech.FT_TECH_MSRP);
		r.put("liveImageShare", true);
		Core.post(() -> ShadowImageShareAPI.stateEvent(r));
		return r.num("id");
	}

	/** The core rates the live call with {@code peer}: its own score and the one the network reports. */
	public static void callQuality(String peer, final CallDefinitions.MeanOpinionScore own, final CallDefinitions.MeanOpinionScore reported) {
		final Store.Rec r = ShadowCallAPI.live(new URI(peer));
		if (r != null) {
			Core.post(() -> {
				final Call call = Store.call(r);
				Core.<CallAPI.CallQualityEventCallback>fire(CallAPI.class, "callQualityEventSubscriptions",
						cb -> cb.onCallQualityEvent(call, own, reported));
			});
		}
	}

	/** A video share offered by {@code from}; returns its id (accepted or rejected through VideoShareAPI). */
	public static int incomingVideoShare(String from) {
		lastActive(from, 0);
		final Store.Rec r = ShadowVideoShareAPI.newShare(new URI(from), true);
		r.put("liveVideoShare", true);
		Core.post(() -> {
			final com.dortatra.wcl.VideoShare share = ShadowVideoShareAPI.share(r);
			Core.<com.dortatra.wcl.VideoShareAPI.EventIncomingVideoShareCallback>fireBoth(com.dortatra.wcl.VideoShareAPI.class,
					"subscriptionsEventIncomingVideoShare", "subscriptionsFilteredIncomingEventVideoShare", share.getPeer(),
					cb -> cb.onIncomingVideoShare(share));
			ShadowVideoShareAPI.stateEvent(r);
		});
		return r.num("id");
	}

	/** A conference of {@code members} to which the network invites this user; returns its URI. */
	public static URI incomingConference(boolean video, String subject, String... members) {
		HashSet<URI> uris = new HashSet<URI>();
		for (String m : members) {
			uris.add(new URI(m));
		}
		final ConferenceCallInfo info = ShadowConferenceCallAPI.offered(uris, video, subject);
		final CallDefinitions.CallType type = video ? CallDefinitions.CallType.CALLTYPE_VIDEO : CallDefinitions.CallType.CALLTYPE_VOICE;
		Core.post(() -> {
			Core.<ConferenceCallAPI.EventIncomingConferenceCallCallback>fire(ConferenceCallAPI.class,
					"eventIncomingConferenceCallSubscriptions", cb -> cb.onEventIncomingConferenceCall(info, type));
			ShadowConferenceCallAPI.updated(info);
		});
		return info.getUri();
	}

	/** The conference's other side asks to add video to conference {@code conference}. */
	public static void conferenceVideoRequest(URI conference) {
		ShadowConferenceCallAPI.videoRequested(conference);
	}

	/** The peer asks to turn the connected call into a video call ({@code video}) or back into a voice call. */
	public static void requestModify(String peer, final boolean video) {
		final Store.Rec r = ShadowCallAPI.live(new URI(peer));
		if (r != null) {
			Core.post(() -> ShadowCallAPI.modifyEvent(r, video ? CallDefinitions.CallType.CALLTYPE_VIDEO : CallDefinitions.CallType.CALLTYPE_VOICE,
					CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_IN_PROGRESS,
					CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_INCOMING));
		}
	}

	/** The DTMF tones the peer heard on the live call with it, in order. */
	public static String tonesHeard(String peer) {
		Store.Rec r = ShadowCallAPI.live(new URI(peer));
		return r == null ? null : r.get("dtmf", "");
	}

	/** The called peer answers the outgoing call. */
	public static void remoteAnswer(String peer) {
		Store.Rec r = ShadowCallAPI.live(new URI(peer));
		if (r != null) {
			// the answered call connects its media first, as on this side's answer
			ShadowCallAPI.step(r, Call.State.STATE_CONNECTING);
			ShadowCallAPI.step(r, Call.State.STATE_CONNECTED);
		}
	}

	/** The called peer declines the ringing outgoing call. */
	public static void remoteDecline(String peer) {
		Store.Rec r = ShadowCallAPI.live(new URI(peer));
		if (r != null) {
			ShadowCallAPI.end(r, Call.DisconnectedStateReason.REASON_DECLINED);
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

	/** {@code from} starts or stops typing to this user. */
	public static void typing(String from, boolean active) {
		ShadowChatAPI.typing(new URI(from), active);
	}

	/** The typing state this user last sent to {@code peer}, or null if none. */
	public static Boolean typingSentTo(String peer) {
		synchronized (ShadowChatAPI.class) {
			return ShadowChatAPI.sTypingSent.get(new URI(peer).getUsername());
		}
	}

	/** A text message from {@code from} in group {@code group} (its subject or URI, as the start names it); returns its message id. */
	public static int groupMessage(String group, String from, String text) {
		return incomingGroupMessage(ShadowGroupChatAPI.named(group).getUri(), from, text);
	}

	/** {@code who} joins ({@code joined}) or leaves group {@code group} (its subject or URI); the network tells the members. */
	public static void participant(String group, String who, boolean joined) {
		ShadowGroupChatAPI.changeParticipants(null, ShadowGroupChatAPI.named(group).getUri(), java.util.Collections.singletonList(new URI(who)),
				joined ? GroupChatParticipant.GroupChatParticipantState.GCP_STATE_ADDED : GroupChatParticipant.GroupChatParticipantState.GCP_STATE_LEFT);
	}

	/** {@code from} starts or stops typing in group {@code group} (its subject or URI). */
	public static void groupTyping(String group, String from, boolean active) {
		ShadowGroupChatAPI.typing(ShadowGroupChatAPI.named(group).getUri(), new URI(from), active);
	}

	/** The typing state this user last sent to group {@code group} (its subject or URI), or null if none. */
	public static Boolean groupTypingSentTo(String group) {
		synchronized (ShadowGroupChatAPI.sTypingSent) {
			return ShadowGroupChatAPI.sTypingSent.get(ShadowGroupChatAPI.named(group).getUri().toString());
		}
	}

	/** {@code peer} was last active {@code minutes} ago (its capabilities tell it while the app shows last active times). */
	public static void lastActive(String peer, int minutes) {
		ShadowCapabilityAPI.active(new URI(peer), new java.util.Date(new java.util.Date().getTime() - minutes * 60000L));
	}

	/** {@code peer} publishes its profile: its alias and the photo at {@code picturePath} (empty for none). */
	public static void presence(String peer, String alias, String picturePath) {
		ShadowPresenceAPI.published(new URI(peer), alias, picturePath);
	}

	/**
	 * The phone's data network goes away ({@code false}) or comes back ({@code true}): the system's
	 * connectivity broadcast, which the core's platform side and the app receive.
	 */
	public static void network(boolean connected) {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
		org.robolectric.shadows.ShadowConnectivityManager shadow = org.robolectric.Shadows.shadowOf(cm);
		if (connected) {
			android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
					android.net.NetworkInfo.State.CONNECTED);
			shadow.setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
			shadow.setActiveNetworkInfo(mobile);
		} else {
			// no network is active; the phone's radios are still there, joined to none
			shadow.setActiveNetworkInfo(null);
			for (int type : new int[] {android.net.ConnectivityManager.TYPE_MOBILE, android.net.ConnectivityManager.TYPE_WIFI}) {
				shadow.setNetworkInfo(type, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
						android.net.NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
			}
		}
		context.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
	}

	/**
	 * The phone joins the Wi-Fi network {@code ssid}: the system's connectivity broadcast, as for {@link #network}.
	 * On another Wi-Fi, the phone leaves that one first: its mobile data takes over, and the system tells it.
	 */
	public static void wifi(String ssid) {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == android.net.ConnectivityManager.TYPE_WIFI) {
			org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
			network(true);
			// that broadcast is heard before the phone joins the next network
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED);
		org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		org.robolectric.Shadows.shadowOf(info).setSSID(ssid);
		org.robolectric.Shadows.shadowOf((android.net.wifi.WifiManager) context.getSystemService(
				android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
		context.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * A cellular (circuit-switched) call of the phone with {@code number} changes state ({@code state}:
	 * RINGING, OFFHOOK or IDLE): the system's phone-state broadcast, which the core's platform side receives.
	 */
	public static void cellularCall(String number, String state) {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(
				android.content.Context.TELEPHONY_SERVICE);
		int callState = state.equals(android.telephony.TelephonyManager.EXTRA_STATE_RINGING)
				? android.telephony.TelephonyManager.CALL_STATE_RINGING
				: state.equals(android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK)
						? android.telephony.TelephonyManager.CALL_STATE_OFFHOOK : android.telephony.TelephonyManager.CALL_STATE_IDLE;
		if (callState == android.telephony.TelephonyManager.CALL_STATE_OFFHOOK
				&& tm.getCallState() == android.telephony.TelephonyManager.CALL_STATE_IDLE) {
			// a call the user dials: the system tells the number first
			context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_NEW_OUTGOING_CALL)
					.putExtra(android.content.Intent.EXTRA_PHONE_NUMBER, number));
		}
		org.robolectric.Shadows.shadowOf(tm).setCallState(callState, number);
		context.sendBroadcast(new android.content.Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(android.telephony.TelephonyManager.EXTRA_STATE, state)
				.putExtra(android.telephony.TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	/** The outgoing message {@code messageId} could not be sent. */
	public static void failMessage(int messageId) {
		Store.Rec r = Store.row(Entry.ENTRY_CHAT, messageId);
		if (r != null && !r.flag("incoming")) {
			ShadowChatAPI.step(r, ChatMessage.State.STATE_FAILED, null);
		}
	}

	/** The peer's network never reports message {@code messageId} delivered: the core's timer runs out. */
	public static void timeOutMessage(int messageId) {
		Store.Rec r = Store.row(Entry.ENTRY_CHAT, messageId);
		if (r != null && !r.flag("incoming")) {
			r.put("state", ChatMessage.State.STATE_SENT);
			ShadowChatAPI.timeout(r, ChatMessage.TimeoutState.TIMEOUT_STATE_TIMEOUT);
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
