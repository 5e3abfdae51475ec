package standin;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ImageShareAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for the native core behind ImageShareAPI: an image shared during a call is a transfer of
 * the image file, queued, sent with progress and transferred, told through the image share registries;
 * what each peer received is kept for {@link Peer#imageShareReceived}.
 */
@Implements(ImageShareAPI.class)
public class ShadowImageShareAPI {

	/** The images the app shared, oldest first. */
	private static final List<Store.Rec> sSent = new ArrayList<Store.Rec>();

	static void reset() {
		synchronized (sSent) {
			sSent.clear();
		}
	}

	/** The image {@code peer} last received whole: its file and size; null if none. */
	static String received(URI peer) {
		String got = null;
		synchronized (sSent) {
			for (Store.Rec r : sSent) {
				if (Core.sameUri(peer, (URI) r.get("peer")) && r.get("state") == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
					got = FileStore.fullpath((FileStorePath) r.get("filePath")) + " (" + r.lnum("fileSize") + " bytes)";
				}
			}
		}
		return got;
	}

	static void stateEvent(Store.Rec r) {
		// each event hands out the share as it is now, as the native side does
		Store.Rec now = r.copy();
		now.remove("liveImageShare");
		final FileTransferInfo info = Store.object(FileTransferInfo.class, now);
		Core.<ImageShareAPI.EventImageShareStateChangedCallback>fireBoth(ImageShareAPI.class, "imageShareStateChangedEventSubscriptions",
				"filteredImageShareStateChangedEventSubscriptions", r.get("peer"), cb -> cb.onEventImageShareStateChanged(info));
	}

	static void step(final Store.Rec r, final FileTransferInfo.State state, final long done) {
		Core.post(() -> {
			if (r.get("state") == FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY) {
				return;
			}
			r.put("state", state);
			r.put("stateTimestamp", new Date());
			r.put("transferredSize", done);
			if (state == FileTransferInfo.State.FT_STATE_TRANSFERRING) {
				final int id = r.num("id");
				final long total = r.lnum("fileSize");
				Core.<ImageShareAPI.EventImageShareProgressCallback>fireBoth(ImageShareAPI.class, "imageShareProgressEventSubscriptions",
						"filteredImageShareProgressEventSubscriptions", id, cb -> cb.onEventImageShareProgress(id, done, total));
			}
			stateEvent(r);
		});
	}

	private static void run(Store.Rec r) {
		long size = r.lnum("fileSize");
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRING, 0);
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRING, size / 2);
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRED, size);
	}

	@Implementation
	protected static void startImageShare(URI buddyUri, FileStorePath xmlPath, FileStorePath thumbPath) {
		final Store.Rec r = ShadowFileTransferAPI.transfer(buddyUri, xmlPath, thumbPath, null, false);
		r.put("serviceType", FileTransferInfo.ServiceType.FT_SERVICETYPE_IMAGE_SHARE);
		r.put("tech", FileTransferInfo.Tech.FT_TECH_MSRP);
		r.put("liveImageShare", true);
		synchronized (sSent) {
			sSent.add(r);
		}
		Core.post(() -> stateEvent(r));
		run(r);
	}

	@Implementation
	protected static void acceptImageShare(int shareId) {
		Store.Rec r = Store.live("liveImageShare", shareId);
		if (r != null) {
			run(r);
		}
	}

	@Implementation
	protected static void rejectImageShare(int shareId) {
		terminateImageShare(shareId);
	}

	@Implementation
	protected static void terminateImageShare(int shareId) {
		Store.Rec r = Store.live("liveImageShare", shareId);
		if (r != null) {
			step(r, FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY, r.lnum("transferredSize"));
		}
	}

	@Implementation
	protected static void setImageShareDisplayed(int shareId) {
		final Store.Rec r = Store.live("liveImageShare", shareId);
		if (r != null) {
			Core.post(() -> {
				r.put("displayed", true);
				stateEvent(r);
			});
		}
	}
}
