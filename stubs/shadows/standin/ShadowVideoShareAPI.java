package standin;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.VideoShare;
import com.dortatra.wcl.VideoShareAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;

/**
 * Stands in for the native core behind VideoShareAPI: a video share with a peer goes calling, then
 * connected, and ends as a history row; a share offered by {@link Peer} is accepted or rejected here.
 */
@Implements(VideoShareAPI.class)
public class ShadowVideoShareAPI {

	/** A VideoShare object holding the fields of share record {@code r}. */
	static VideoShare share(Store.Rec r) {
		VideoShare share = new VideoShare();
		share.setId(r.num("id"));
		share.setPeer((URI) r.get("peer"));
		share.setTech(Call.Tech.TECH_VOIP);
		share.setState(r.get("state", Call.State.STATE_CALLING));
		share.setIncoming(r.flag("incoming"));
		share.setHasVideo(true);
		share.setDisplayed(r.flag("displayed"));
		share.setTimestamp(r.get("timestamp", new Date()));
		share.setHistoryOrder(r.lnum("historyOrder"));
		share.setHistoryTimestamp(r.get("historyTimestamp", new Date()));
		share.setIsSpam(false);
		return share;
	}

	static Store.Rec newShare(URI peer, boolean incoming) {
		Store.Rec r = Store.alloc();
		r.put("id", Store.nextId());
		r.put("peer", peer);
		r.put("incoming", incoming);
		r.put("displayed", !incoming);
		r.put("timestamp", new Date());
		r.put("state", incoming ? Call.State.STATE_RINGING : Call.State.STATE_CALLING);
		return r;
	}

	static void stateEvent(Store.Rec r) {
		final VideoShare share = share(r);
		Core.<VideoShareAPI.EventVideoShareStateChangedCallback>fireBoth(VideoShareAPI.class,
				"subscriptionsEventVideoShareStateChanged", "subscriptionsFilteredEventVideoShareStateChanged", share.getPeer(),
				cb -> cb.onVideoShareStateChanged(share));
	}

	/** Posts a step setting the share's state; a DISCONNECTED share becomes a history row. */
	static void step(final Store.Rec r, final Call.State state) {
		Core.post(() -> {
			if (r.get("state") == Call.State.STATE_DISCONNECTED) {
				return;
			}
			r.put("state", state);
			stateEvent(r);
			if (state == Call.State.STATE_DISCONNECTED) {
				Store.addRow(r, Entry.ENTRY_VIDEO_SHARE, (URI) r.get("peer"));
				Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
			}
		});
	}

	private static Store.Rec live(int id) {
		return Store.live("liveVideoShare", id);
	}

	@Implementation
	protected static void startVideoShare(VideoShareAPI.MakeVideoShareCallback callback, URI peerUri) {
		Store.Rec r = newShare(peerUri, false);
		r.put("liveVideoShare", true);
		Core.reply(callback, cb -> cb.onMakeVideoShare(true));
		Core.post(() -> stateEvent(r));
		// the peer's answer connects the media first, as a call's does
		step(r, Call.State.STATE_CONNECTING);
		step(r, Call.State.STATE_CONNECTED);
	}

	@Implementation
	protected static void acceptVideoShare(int videoShareId) {
		Store.Rec r = live(videoShareId);
		if (r != null) {
			step(r, Call.State.STATE_CONNECTED);
		}
	}

	@Implementation
	protected static void rejectVideoShare(int videoShareId) {
		terminateVideoShare(videoShareId);
	}

	@Implementation
	protected static void terminateVideoShare(int videoShareId) {
		Store.Rec r = live(videoShareId);
		if (r != null) {
			r.remove("liveVideoShare");
			step(r, Call.State.STATE_DISCONNECTED);
		}
	}

	@Implementation
	protected static boolean getSupports2WayVideoShare() {
		return false;
	}
}
