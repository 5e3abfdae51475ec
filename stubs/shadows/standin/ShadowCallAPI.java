package standin;

import android.graphics.Bitmap;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.media.utils.ImageRotation;
import com.dortatra.wcl.sdk.media.utils.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the native core behind CallAPI: live calls by peer (calling, ringing, connected, hold,
 * modify), each ending as a call row of the history; the peer side is driven by {@link Peer}.
 */
@Implements(CallAPI.class)
public class ShadowCallAPI {

	private static final List<Store.Rec> sLive = new ArrayList<Store.Rec>();
	private static final Map<String, Integer> sVolumes = new HashMap<String, Integer>();

	static void reset() {
		synchronized (sLive) {
			sLive.clear();
			sVolumes.clear();
		}
	}

	static Store.Rec live(URI peer) {
		synchronized (sLive) {
			for (Store.Rec r : sLive) {
				if (Core.sameUri(peer, (URI) r.get("peer"))) {
					return r;
				}
			}
		}
		return null;
	}

	/** The live calls, oldest first. */
	static List<Store.Rec> liveCalls() {
		synchronized (sLive) {
			return new ArrayList<Store.Rec>(sLive);
		}
	}

	static boolean video(CallDefinitions.CallType type) {
		return type != null && type.name().startsWith("CALLTYPE_VIDEO");
	}

	/** A new live call with {@code peer}. */
	static Store.Rec newCall(URI peer, boolean incoming, boolean hasVideo) {
		Store.Rec r = Store.alloc();
		r.put("id", Store.nextId());
		r.put("networkId", UUID.randomUUID().toString());
		r.put("peer", peer);
		r.put("tech", Call.Tech.TECH_VOIP);
		r.put("state", incoming ? Call.State.STATE_RINGING : Call.State.STATE_CALLING);
		r.put("incoming", incoming);
		r.put("hasAudio", true);
		r.put("hasVideo", hasVideo);
		r.put("audioStatus", Call.MediaStatus.MEDIASTATUS_NONE);
		r.put("videoStatus", Call.MediaStatus.MEDIASTATUS_NONE);
		r.put("timestamp", new Date());
		r.put("displayed", !incoming);
		r.put("spam", false);
		synchronized (sLive) {
			if (incoming) {
				// a call that comes in while another is live rings as a waiting call
				r.put("stateRingingReason", sLive.isEmpty() ? Call.RingingStateReason.REASON_RINGING
						: Call.RingingStateReason.REASON_WAITING_RINGING);
			}
			sLive.add(r);
		}
		return r;
	}

	/** Fires the call-state events (all, by peer, by tech) for the call as it is now. */
	static void stateEvent(Store.Rec r) {
		final Call call = Store.call(r);
		Core.<CallAPI.CallStateEventCallback>fireBoth(CallAPI.class, "callStateEventSubscriptions",
				"callStateEventFilteredSubscriptions", call.getPeer(), cb -> cb.onCallStateEvent(call));
		Core.<CallAPI.CallStateEventCallback>fireFiltered(CallAPI.class, "callStateEventFilteredTechSubscriptions",
				call.getTech(), null, cb -> cb.onCallStateEvent(call));
	}

	/** Posts a step that moves a live call to {@code state}. */
	static void step(final Store.Rec r, final Call.State state) {
		Core.post(() -> {
			if (r.get("state") == Call.State.STATE_DISCONNECTED) {
				return;
			}
			r.put("state", state);
			if (state == Call.State.STATE_RINGING) {
				r.put("stateRingingReason", Call.RingingStateReason.REASON_RINGING);
			}
			if (state == Call.State.STATE_CONNECTED) {
				r.put("connectedAt", System.currentTimeMillis());
				r.put("audioStatus", Call.MediaStatus.MEDIASTATUS_ACTIVE);
				r.put("videoStatus", r.flag("hasVideo") ? Call.MediaStatus.MEDIASTATUS_ACTIVE : Call.MediaStatus.MEDIASTATUS_NONE);
			}
			stateEvent(r);
			if (state == Call.State.STATE_CONNECTED) {
				// the network's OPTIONS exchange with the peer of a connected call
				Core.post(() -> ShadowCapabilityAPI.exchanged((URI) r.get("peer")));
			}
		});
	}

	/** Ends a live call: DISCONNECTED, then the call row in the history. */
	static void end(final Store.Rec r, final Call.DisconnectedStateReason reason) {
		synchronized (sLive) {
			sLive.remove(r);
		}
		Core.post(() -> {
			boolean connected = r.containsKey("connectedAt");
			r.put("state", Call.State.STATE_DISCONNECTED);
			r.put("stateDisconnectedReason", reason);
			r.put("missed", r.flag("incoming") && !connected);
			r.put("displayed", !r.flag("missed"));
			r.put("duration", connected ? (int) ((System.currentTimeMillis() - r.lnum("connectedAt")) / 1000) : 0);
			stateEvent(r);
			Store.addRow(r, Entry.ENTRY_CALL, (URI) r.get("peer"));
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
	}

	private static void action(CallAPI.CallActionCallback callback, final URI uri, final boolean ok) {
		Core.reply(callback, cb -> cb.onCallAction(uri, ok));
	}

	@Implementation
	protected static void makeCall(CallAPI.MakeCallCallback callback, final URI peer, CallDefinitions.CallType callType) {
		final boolean busy = live(peer) != null;
		Core.reply(callback, cb -> cb.onMakeCall(peer, !busy));
		if (!busy) {
			Store.Rec r = newCall(peer, false, video(callType));
			Core.post(() -> stateEvent(r));
			step(r, Call.State.STATE_RINGING);
		}
	}

	@Implementation
	protected static void answerCall(CallAPI.CallActionCallback callback, URI uri, CallDefinitions.AnswerCallType answerType) {
		Store.Rec r = live(uri);
		action(callback, uri, r != null);
		if (r != null) {
			if (answerType == CallDefinitions.AnswerCallType.ANSWER_CALLTYPE_VOICE
					|| answerType == CallDefinitions.AnswerCallType.ANSWER_CALLTYPE_VOICE_ONLY) {
				r.put("hasVideo", false);
			}
			// an answered call connects its media first, as the core does (the app routes the audio then)
			step(r, Call.State.STATE_CONNECTING);
			step(r, Call.State.STATE_CONNECTED);
		}
	}

	@Implementation
	protected static void hangupCall(CallAPI.CallActionCallback callback, URI uri) {
		Store.Rec r = live(uri);
		action(callback, uri, r != null);
		if (r != null) {
			end(r, Call.DisconnectedStateReason.REASON_TERMINATED);
		}
	}

	@Implementation
	protected static void rejectCall(CallAPI.CallActionCallback callback, URI uri) {
		Store.Rec r = live(uri);
		action(callback, uri, r != null);
		if (r != null) {
			end(r, Call.DisconnectedStateReason.REASON_DECLINED);
		}
	}

	private static void media(CallAPI.CallActionCallback callback, URI uri, final Call.MediaStatus status) {
		final Store.Rec r = live(uri);
		action(callback, uri, r != null);
		if (r != null) {
			Core.post(() -> {
				r.put("audioStatus", status);
				if (r.flag("hasVideo")) {
					r.put("videoStatus", status);
				}
				stateEvent(r);
			});
		}
	}

	@Implementation
	protected static void holdCall(CallAPI.CallActionCallback callback, URI uri) {
		media(callback, uri, Call.MediaStatus.MEDIASTATUS_LOCAL_HOLD);
	}

	@Implementation
	protected static void unholdCall(CallAPI.CallActionCallback callback, URI uri) {
		media(callback, uri, Call.MediaStatus.MEDIASTATUS_ACTIVE);
	}

	@Implementation
	protected static void modifyCall(CallAPI.CallActionCallback callback, URI uri, CallDefinitions.ModifyCallType modifyType) {
		final Store.Rec r = live(uri);
		action(callback, uri, r != null);
		if (r == null) {
			return;
		}
		final boolean toVideo = modifyType == CallDefinitions.ModifyCallType.MODIFY_CALLTYPE_VIDEO
				|| modifyType == CallDefinitions.ModifyCallType.MODIFY_CALLTYPE_VIDEO_ONLY;
		final CallDefinitions.CallType requested = toVideo ? CallDefinitions.CallType.CALLTYPE_VIDEO : CallDefinitions.CallType.CALLTYPE_VOICE;
		Core.post(() -> {
			modifyEvent(r, requested, CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_IN_PROGRESS,
					CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_OUTGOING);
			// the peer's answer comes after the request reached it, behind what the app does on the in-progress state
			Core.post(() -> {
				r.put("hasVideo", toVideo);
				r.put("videoStatus", toVideo ? Call.MediaStatus.MEDIASTATUS_ACTIVE : Call.MediaStatus.MEDIASTATUS_NONE);
				modifyEvent(r, requested, CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_NULL,
						CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS);
				stateEvent(r);
			});
		});
	}

	static void modifyEvent(Store.Rec r, final CallDefinitions.CallType requested, final CallDefinitions.ModifyCallTypeState state,
			final CallDefinitions.ModifyCallTypeStateReason reason) {
		final Call call = Store.call(r);
		final boolean incoming = reason == CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_INCOMING;
		Core.<CallAPI.ModifyCallTypeStateEventCallback>fireBoth(CallAPI.class, "modifyCallTypeStateEventSubscriptions",
				"modifyCallTypeStateEventFilteredSubscriptions", call.getPeer(),
				cb -> cb.onModifyCallTypeStateEvent(call, requested, state, reason, incoming));
		Core.<CallAPI.ModifyCallTypeStateEventCallback>fireFiltered(CallAPI.class, "modifyCallTypeStateEventFilteredTechSubscriptions",
				call.getTech(), null, cb -> cb.onModifyCallTypeStateEvent(call, requested, state, reason, incoming));
	}

	@Implementation
	protected static void acceptModifyCall(CallAPI.CallActionCallback callback, URI uri) {
		final Store.Rec r = live(uri);
		action(callback, uri, r != null);
		if (r != null) {
			Core.post(() -> {
				r.put("hasVideo", !r.flag("hasVideo"));
				modifyEvent(r, r.flag("hasVideo") ? CallDefinitions.CallType.CALLTYPE_VIDEO : CallDefinitions.CallType.CALLTYPE_VOICE,
						CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_NULL,
						CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_TERMINATED_SUCCESS);
				stateEvent(r);
			});
		}
	}

	private static void endModify(CallAPI.CallActionCallback callback, URI uri, CallDefinitions.ModifyCallTypeStateReason reason) {
		final Store.Rec r = live(uri);
		action(callback, uri, r != null);
		if (r != null) {
			Core.post(() -> modifyEvent(r, r.flag("hasVideo") ? CallDefinitions.CallType.CALLTYPE_VIDEO : CallDefinitions.CallType.CALLTYPE_VOICE,
					CallDefinitions.ModifyCallTypeState.MODIFY_CALLTYPE_STATE_NULL, reason));
		}
	}

	@Implementation
	protected static void rejectModifyCall(CallAPI.CallActionCallback callback, URI uri) {
		endModify(callback, uri, CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_TERMINATED_REJECTED);
	}

	@Implementation
	protected static void cancelModifyCall(CallAPI.CallActionCallback callback, URI uri) {
		endModify(callback, uri, CallDefinitions.ModifyCallTypeStateReason.MODIFY_CALLTYPE_REASON_TERMINATED_CANCELLED);
	}

	@Implementation
	protected static void muteRingtone(CallAPI.CallActionCallback callback, URI uri) {
		action(callback, uri, live(uri) != null);
	}

	@Implementation
	protected static void dialDTMF(CallAPI.CallActionCallback callback, URI uri, String digit) {
		Store.Rec r = live(uri);
		boolean ok = r != null && digit != null && digit.matches("[0-9*#A-D]+");
		if (ok) {
			r.put("dtmf", r.get("dtmf", "") + digit);
		}
		action(callback, uri, ok);
	}

	@Implementation
	protected static void setMicVolume(CallAPI.CallActionCallback callback, URI uri, int volume) {
		synchronized (sLive) {
			sVolumes.put("mic|" + uri, volume);
		}
		action(callback, uri, true);
	}

	@Implementation
	protected static void setSpeakerVolume(CallAPI.CallActionCallback callback, URI uri, int volume) {
		synchronized (sLive) {
			sVolumes.put("speaker|" + uri, volume);
		}
		action(callback, uri, true);
	}

	@Implementation
	protected static int getMicVolume(URI uri) {
		synchronized (sLive) {
			Integer v = sVolumes.get("mic|" + uri);
			// the microphone of a call is open until the app sets its volume
			return v == null ? 100 : v;
		}
	}

	@Implementation
	protected static int getSpeakerVolume(URI uri) {
		synchronized (sLive) {
			Integer v = sVolumes.get("speaker|" + uri);
			return v == null ? 0 : v;
		}
	}

	@Implementation
	protected static void setHideMyVideoEnable(CallAPI.CallActionCallback callback, URI uri, boolean enabled) {
		action(callback, uri, live(uri) != null);
	}

	@Implementation
	protected static void setHideMyVideoImage(CallAPI.CallActionCallback callback, URI uri, Bitmap bitmap, ImageRotation imageRotation) {
		action(callback, uri, live(uri) != null);
	}

	@Implementation
	protected static void setHideMyVideoImage(CallAPI.CallActionCallback callback, URI uri, ImageView imageView, ImageRotation rotation) {
		action(callback, uri, live(uri) != null);
	}

	@Implementation
	protected static void setLastVideoFramesPlaceholder(CallAPI.CallActionCallback callback, URI uri, ImageView mainPlaceholderImage,
			ImageRotation mainImageRotation, ImageView previewPlaceholderImage, ImageRotation previewImageRotation,
			boolean showAudioOnlyVideoStream) {
		action(callback, uri, live(uri) != null);
	}

	@Implementation
	protected static void showLastVideoFrames(CallAPI.CallActionCallback callback, URI uri) {
		action(callback, uri, live(uri) != null);
	}

	/** Transfer: the call is handed to the target and ends here. */
	@Implementation
	protected static void transferCall(CallAPI.CallActionCallback callback, URI uri, URI targetUri) {
		Store.Rec r = live(uri);
		action(callback, uri, r != null);
		if (r != null) {
			end(r, Call.DisconnectedStateReason.REASON_TERMINATED);
		}
	}

	@Implementation
	protected static void transferAttendedCall(CallAPI.CallActionCallback callback, URI uri1, URI uri2) {
		transferCall(callback, uri1, uri2);
	}

	@Implementation
	protected static void attachCall(CallAPI.CallActionCallback callback, URI uri) {
		action(callback, uri, live(uri) != null);
	}

	@Implementation
	protected static void setCallDisplayed(int callId) {
		final Store.Rec r = Store.row(Entry.ENTRY_CALL, callId);
		if (r != null && !r.flag("displayed")) {
			Core.post(() -> {
				r.put("displayed", true);
				Store.changed(new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>(), Store.list(r));
			});
		}
	}

	/** Deletes the call rows: all of them, or only those already seen. */
	@Implementation
	protected static void deleteCalls(CallAPI.DeleteCallsCallback callback, boolean all) {
		final List<Store.Rec> rows = new ArrayList<Store.Rec>();
		for (Store.Rec r : Store.rows()) {
			if (r.num("entryType") == Entry.ENTRY_CALL && (all || r.flag("displayed"))) {
				Store.removeRow(r);
				rows.add(r);
			}
		}
		Core.reply(callback, cb -> cb.onDeleteCalls(true));
		Core.post(() -> Store.changed(new ArrayList<Store.Rec>(), rows, new ArrayList<Store.Rec>()));
	}
}
