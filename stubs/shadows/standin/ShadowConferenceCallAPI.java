package standin;

import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ConferenceCallParticipant;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.media.utils.ImageRotation;
import com.dortatra.wcl.sdk.media.utils.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the native core behind ConferenceCallAPI: conferences made of the contacts (and calls)
 * the app hands in, with their participants, hold and media state, told through the conference
 * registries.
 */
@Implements(ConferenceCallAPI.class)
public class ShadowConferenceCallAPI {

	private static final List<ConferenceCallInfo> sConferences = new ArrayList<ConferenceCallInfo>();
	private static final Map<String, Integer> sVolumes = new HashMap<String, Integer>();
	/** When each conference connected, for its history row's duration. */
	private static final Map<ConferenceCallInfo, Long> sConnectedAt = new HashMap<ConferenceCallInfo, Long>();

	static void reset() {
		synchronized (sConferences) {
			sConferences.clear();
			sVolumes.clear();
			sConnectedAt.clear();
		}
	}

	static ConferenceCallInfo find(URI uri) {
		synchronized (sConferences) {
			for (ConferenceCallInfo info : sConferences) {
				if (Core.sameUri(info.getUri(), uri)) {
					return info;
				}
			}
		}
		return null;
	}

	private static ConferenceCallParticipant participant(URI uri, boolean video) {
		ConferenceCallParticipant p = new ConferenceCallParticipant();
		p.setUri(uri);
		p.setState(ConferenceCallParticipant.ConferenceCallParticipantState.CCP_STATE_CONNECTED);
		p.setAudioState(ConferenceCallParticipant.ConferenceCallParticipantMediaState.CCP_MEDIA_STATE_ACTIVE);
		p.setVideoState(video ? ConferenceCallParticipant.ConferenceCallParticipantMediaState.CCP_MEDIA_STATE_ACTIVE
				: ConferenceCallParticipant.ConferenceCallParticipantMediaState.CCP_MEDIA_STATE_NONE);
		return p;
	}

	/** The conference as the core hands it out: a fresh object each time, as read from the native side. */
	static ConferenceCallInfo copy(ConferenceCallInfo info) {
		if (info == null) {
			return null;
		}
		ConferenceCallInfo out = new ConferenceCallInfo();
		for (java.lang.reflect.Field f : ConferenceCallInfo.class.getDeclaredFields()) {
			if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
				ReflectionHelpers.setField(out, f.getName(), ReflectionHelpers.getField(info, f.getName()));
			}
		}
		Set<ConferenceCallParticipant> members = new HashSet<ConferenceCallParticipant>();
		for (ConferenceCallParticipant p : info.getParticipants()) {
			ConferenceCallParticipant q = participant(p.getUri(), false);
			q.setState(p.getState());
			q.setAudioState(p.getAudioState());
			q.setVideoState(p.getVideoState());
			members.add(q);
		}
		out.setParticipants(members);
		return out;
	}

	static void updated(ConferenceCallInfo now) {
		final ConferenceCallInfo info = copy(now);
		Core.<ConferenceCallAPI.EventConferenceCallUpdatedCallback>fireBoth(ConferenceCallAPI.class,
				"eventConferenceCallUpdatedSubscriptions", "filteredEventConferenceCallUpdatedSubscriptions", info.getUri(),
				cb -> cb.onEventConferenceCallUpdated(info));
	}

	private static void start(ConferenceCallAPI.StartConferenceCallCallback callback, Set<URI> contacts, CallDefinitions.CallType type,
			String subject) {
		// an outgoing conference is inviting its participants until it connects
		final ConferenceCallInfo info = conference(contacts, ShadowCallAPI.video(type), subject == null ? "" : subject, false,
				ConferenceCallInfo.ConferenceCallState.CC_STATE_INVITING, ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE);
		final ConferenceCallInfo started = copy(info);
		Core.reply(callback, cb -> cb.onStartConferenceCall(started));
		// the core tells the inviting conference first, then its connection
		Core.post(() -> updated(info));
		Core.post(() -> {
			info.setState(ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED);
			sConnectedAt.put(info, System.currentTimeMillis());
			updated(info);
		});
	}

	/** A conference the network offers to this user (see {@link Peer#incomingConference}), invited until accepted or rejected. */
	static ConferenceCallInfo offered(Set<URI> contacts, boolean video, String subject) {
		return copy(conference(contacts, video, subject, true, ConferenceCallInfo.ConferenceCallState.CC_STATE_INVITED,
				ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE));
	}

	/** A new conference with these participants, kept by the stand-in. */
	private static ConferenceCallInfo conference(Set<URI> contacts, boolean video, String subject, boolean incoming,
			ConferenceCallInfo.ConferenceCallState state, ConferenceCallInfo.ConferenceCallMediaState audio) {
		final ConferenceCallInfo info = new ConferenceCallInfo();
		info.setUri(new URI("sip:conference-" + UUID.randomUUID() + "@" + Core.DOMAIN));
		info.setId(Store.nextId());
		info.setIncoming(incoming);
		info.setSubject(subject);
		info.setTimestamp(new Date());
		info.setHistoryTimestamp(new Date());
		info.setTech(ConferenceCallInfo.ConferenceCallTech.CC_TECH_CONFERENCE);
		info.setState(state);
		info.setAudioState(audio);
		info.setVideoState(video ? ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE
				: ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE);
		Set<ConferenceCallParticipant> members = new HashSet<ConferenceCallParticipant>();
		for (URI uri : contacts) {
			members.add(participant(uri, video));
		}
		info.setParticipants(members);
		synchronized (sConferences) {
			sConferences.add(info);
		}
		return info;
	}

	@Implementation
	protected static void startConferenceCall(ConferenceCallAPI.StartConferenceCallCallback callback, Set<URI> contactUris,
			CallDefinitions.CallType type, String subject) {
		start(callback, contactUris, type, subject);
	}

	/** The contacts' live calls join the conference: they end as calls. */
	@Implementation
	protected static void startConferenceCallMergingCalls(ConferenceCallAPI.StartConferenceCallCallback callback, Set<URI> contactUris,
			CallDefinitions.CallType type, String subject) {
		for (URI uri : contactUris) {
			Store.Rec call = ShadowCallAPI.live(uri);
			if (call != null) {
				ShadowCallAPI.end(call, com.dortatra.wcl.Call.DisconnectedStateReason.REASON_TERMINATED);
			}
		}
		start(callback, contactUris, type, subject);
	}

	@Implementation
	protected static void startConferenceCallWithCall(ConferenceCallAPI.StartConferenceCallCallback callback, Set<URI> contactUris,
			URI callUri, CallDefinitions.CallType type, String subject) {
		Set<URI> all = new HashSet<URI>(contactUris);
		Store.Rec call = ShadowCallAPI.live(callUri);
		if (call != null) {
			all.add((URI) call.get("peer"));
			ShadowCallAPI.end(call, com.dortatra.wcl.Call.DisconnectedStateReason.REASON_TERMINATED);
		}
		start(callback, all, type, subject);
	}

	private static void action(ConferenceCallAPI.ConferenceCallActionCallback callback, final URI uri, final boolean ok) {
		Core.reply(callback, cb -> cb.onConferenceCallAction(uri, ok));
	}

	/** Sets state and media of a conference, tells it, then answers the action (done by then). */
	private static void change(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri,
			final ConferenceCallInfo.ConferenceCallState state, final ConferenceCallInfo.ConferenceCallMediaState audio) {
		final ConferenceCallInfo info = find(uri);
		if (info == null) {
			action(callback, uri, false);
		} else {
			Core.post(() -> {
				if (state != null) {
					info.setState(state);
				}
				if (state == ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED) {
					sConnectedAt.put(info, System.currentTimeMillis());
				}
				if (audio != null) {
					info.setAudioState(audio);
				}
				updated(info);
				action(callback, uri, true);
			});
		}
	}

	@Implementation
	protected static void acceptConferenceCall(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri,
			CallDefinitions.AnswerCallType answerType) {
		change(callback, uri, ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED, ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE);
	}

	@Implementation
	protected static void rejectConferenceCall(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri) {
		change(callback, uri, ConferenceCallInfo.ConferenceCallState.CC_STATE_CLOSED, ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE);
	}

	/** The left conference's row in the call history, as the core keeps it (read back as a CallListEntry). */
	private static void logged(ConferenceCallInfo info) {
		Store.Rec r = Store.alloc();
		r.put("id", info.getId());
		r.put("peer", info.getUri());
		r.put("incoming", info.getIncoming());
		r.put("hasAudio", true);
		r.put("hasVideo", info.getVideoState() != ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE);
		r.put("timestamp", info.getTimestamp());
		r.put("displayed", true);
		Long connectedAt = sConnectedAt.remove(info);
		r.put("duration", connectedAt == null ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000));
		List<URI> members = new ArrayList<URI>();
		for (ConferenceCallParticipant p : info.getParticipants()) {
			members.add(p.getUri());
		}
		r.put("participants", members);
		Store.addRow(r, com.dortatra.wcl.Entry.ENTRY_CONFERENCE_CALL, info.getUri());
		Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
	}

	@Implementation
	protected static void leaveConferenceCall(URI uri) {
		ConferenceCallInfo info = find(uri);
		synchronized (sConferences) {
			sConferences.remove(info);
		}
		if (info != null) {
			final ConferenceCallInfo left = info;
			Core.post(() -> {
				left.setState(ConferenceCallInfo.ConferenceCallState.CC_STATE_DISCONNECTED);
				left.setAudioState(ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE);
				updated(left);
				logged(left);
			});
		}
	}

	@Implementation
	protected static void holdConferenceCall(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri) {
		change(callback, uri, null, ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_LOCAL_HOLD);
	}

	@Implementation
	protected static void unholdConferenceCall(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri) {
		change(callback, uri, null, ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE);
	}

	private static void participants(ConferenceCallAPI.ConferenceCallActionCallback callback, final URI uri, List<URI> uris,
			final ConferenceCallParticipant.ConferenceCallParticipantState state) {
		final ConferenceCallInfo info = find(uri);
		action(callback, uri, info != null);
		if (info == null) {
			return;
		}
		final List<ConferenceCallParticipant> changed = new ArrayList<ConferenceCallParticipant>();
		for (URI p : uris) {
			ConferenceCallParticipant found = null;
			for (ConferenceCallParticipant q : info.getParticipants()) {
				if (Core.sameUri(q.getUri(), p)) {
					found = q;
				}
			}
			if (found == null) {
				found = participant(p, info.getVideoState() == ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE);
				info.getParticipants().add(found);
			}
			found.setState(state);
			changed.add(found);
		}
		Core.post(() -> {
			for (final ConferenceCallParticipant p : changed) {
				Core.<ConferenceCallAPI.EventConferenceCallParticipantUpdatedCallback>fireBoth(ConferenceCallAPI.class,
						"eventConferenceCallParticipantUpdatedSubscriptions", "filteredEventConferenceCallParticipantUpdatedSubscriptions",
						uri, cb -> cb.onEventConferenceCallParticipantUpdated(uri, p));
			}
			updated(info);
		});
	}

	@Implementation
	protected static void inviteParticipants(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri, List<URI> participants) {
		participants(callback, uri, participants, ConferenceCallParticipant.ConferenceCallParticipantState.CCP_STATE_CONNECTED);
	}

	@Implementation
	protected static void removeParticipants(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri, List<URI> participants) {
		participants(callback, uri, participants, ConferenceCallParticipant.ConferenceCallParticipantState.CCP_STATE_LEFT);
	}

	/** A live call joins the conference. */
	@Implementation
	protected static void attachCall(ConferenceCallAPI.ConferenceCallParticipantActionCallback callback, URI conferenceCallUri,
			URI callUri) {
		ConferenceCallInfo info = find(conferenceCallUri);
		Store.Rec call = ShadowCallAPI.live(callUri);
		final boolean ok = info != null && call != null;
		final URI peer = call == null ? callUri : (URI) call.get("peer");
		if (ok) {
			List<URI> one = new ArrayList<URI>();
			one.add(peer);
			ShadowCallAPI.end(call, com.dortatra.wcl.Call.DisconnectedStateReason.REASON_TERMINATED);
			participants(null, conferenceCallUri, one, ConferenceCallParticipant.ConferenceCallParticipantState.CCP_STATE_CONNECTED);
		}
		Core.reply(callback, cb -> cb.onConferenceCallParticipantAction(peer, peer, ok));
	}

	private static void participantMedia(ConferenceCallAPI.ConferenceCallParticipantActionCallback callback, URI uri, final URI participant,
			ConferenceCallParticipant.ConferenceCallParticipantMediaState media) {
		ConferenceCallInfo info = find(uri);
		boolean found = false;
		for (ConferenceCallParticipant p : info == null ? new HashSet<ConferenceCallParticipant>() : info.getParticipants()) {
			if (Core.sameUri(p.getUri(), participant)) {
				p.setAudioState(media);
				found = true;
			}
		}
		final boolean ok = found;
		Core.reply(callback, cb -> cb.onConferenceCallParticipantAction(participant, participant, ok));
	}

	@Implementation
	protected static void holdConferenceCallParticipant(ConferenceCallAPI.ConferenceCallParticipantActionCallback callback, URI uri,
			URI participantOrder) {
		participantMedia(callback, uri, participantOrder, ConferenceCallParticipant.ConferenceCallParticipantMediaState.CCP_MEDIA_STATE_LOCAL_HOLD);
	}

	@Implementation
	protected static void unholdConferenceCallParticipant(ConferenceCallAPI.ConferenceCallParticipantActionCallback callback, URI uri,
			URI participantOrder) {
		participantMedia(callback, uri, participantOrder, ConferenceCallParticipant.ConferenceCallParticipantMediaState.CCP_MEDIA_STATE_ACTIVE);
	}

	@Implementation
	protected static void getConferenceCallInfo(ConferenceCallAPI.ConferenceCallInfoCallback callback, URI uri) {
		final ConferenceCallInfo info = copy(find(uri));
		Core.reply(callback, cb -> cb.onConferenceCallInfo(info));
	}

	private static void modifyEvent(final ConferenceCallInfo info, final CallDefinitions.CallType type,
			final CallDefinitions.ModifyCallTypeState state, final CallDefinitions.ModifyCallTypeStateReason reason) {
		Core.<ConferenceCallAPI.EventModifyConferenceCallTypeStateCallback>fire(ConferenceCallAPI.class,
				"eventModifyConferenceCallTypeStateSubscriptions",
				cb -> cb.onEventModifyConferenceCallTypeState(info.getUri(), type, state, reason, true));
	}

	@Implementation
	protected static void modifyConferenceCall(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri,
			CallDefinitions.ModifyCallType modificationType) {
		final ConferenceCallInfo info = find(uri);
		action(callback, uri, info != null);
		if (info == null) {
			return;
		}
		final boolean video = modificationType == CallDefinitions.ModifyCallType.MODIFY_CALLTYPE_VIDEO
				|| modificationType == CallDefinitions.ModifyCallType.MODIFY_CALLTYPE_VIDEO_ONLY;
		final CallDefinitions.CallType type = video ? CallDefinitions.CallType.CALLTYPE_VIDEO : CallDefinitions.CallType.CALLTYPE_VOICE;
		modifyEvent(info, type, CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_IN_PROGRESS,
				CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_OUTGOING);
		Core.post(() -> {
			info.setVideoState(video ? ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE
					: ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE);
			modifyEvent(info, type, CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_NULL,
					CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS);
			updated(info);
		});
	}

	/** The other side asks to turn conference {@code uri} into a video conference (see {@link Peer#conferenceVideoRequest}). */
	static void videoRequested(URI uri) {
		final ConferenceCallInfo info = find(uri);
		if (info != null) {
			Core.post(() -> Core.<ConferenceCallAPI.EventModifyConferenceCallTypeStateCallback>fire(ConferenceCallAPI.class,
					"eventModifyConferenceCallTypeStateSubscriptions", cb -> cb.onEventModifyConferenceCallTypeState(info.getUri(),
							CallDefinitions.CallType.CALLTYPE_VIDEO, CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_IN_PROGRESS,
							CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_INCOMING, false)));
		}
	}

	@Implementation
	protected static void acceptModifyConferenceCall(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri) {
		action(callback, uri, find(uri) != null);
		// an upgrade the other side asked for turns the video on once accepted
		final ConferenceCallInfo info = find(uri);
		if (info != null && info.getVideoState() != ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE) {
			Core.post(() -> {
				info.setVideoState(ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_ACTIVE);
				modifyEvent(info, CallDefinitions.CallType.CALLTYPE_VIDEO, CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_NULL,
						CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS);
				updated(info);
			});
		}
	}

	@Implementation
	protected static void rejectModifyConferenceCall(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri) {
		action(callback, uri, find(uri) != null);
	}

	@Implementation
	protected static void cancelModifyConferenceCall(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri) {
		action(callback, uri, find(uri) != null);
	}

	@Implementation
	protected static void setConferenceCallMicVolume(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri, int volume) {
		synchronized (sConferences) {
			sVolumes.put("mic|" + uri, volume);
		}
		action(callback, uri, true);
	}

	@Implementation
	protected static void setConferenceCallSpeakerVolume(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri, int volume) {
		synchronized (sConferences) {
			sVolumes.put("speaker|" + uri, volume);
		}
		action(callback, uri, true);
	}

	@Implementation
	protected static int getConferenceCallMicVolume(URI uri) {
		synchronized (sConferences) {
			Integer v = sVolumes.get("mic|" + uri);
			return v == null ? 0 : v;
		}
	}

	@Implementation
	protected static int getConferenceCallSpeakerVolume(URI uri) {
		synchronized (sConferences) {
			Integer v = sVolumes.get("speaker|" + uri);
			return v == null ? 0 : v;
		}
	}

	@Implementation
	protected static void setLastVideoFramesPlaceholder(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri,
			ImageView mainPlaceholder, ImageRotation mainPlaceholderRotation, ImageView previewPlaceholder,
			ImageRotation previewPlaceholderRotation, boolean isRelaunch) {
		action(callback, uri, find(uri) != null);
	}

	@Implementation
	protected static void showLastVideoFrames(ConferenceCallAPI.ConferenceCallActionCallback callback, URI uri) {
		action(callback, uri, find(uri) != null);
	}
}
