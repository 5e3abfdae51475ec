package standin;

import android.util.Pair;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferBundle;
import com.dortatra.wcl.FileTransferDefinitions;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the native core behind FileTransferAPI: a sent file is stored as an outgoing history row
 * and goes queued, transferring (with progress), transferred and delivered; an incoming one is taken
 * (the sender's file copied to the destination the app picks) or refused. A transfer waits queued while
 * the core is not registered. A file to an xMS peer goes as MMS ({@link ShadowMmsModule}).
 */
@Implements(FileTransferAPI.class)
public class ShadowFileTransferAPI {

	/** A transfer record of the file at {@code source} (size and name read from the file). */
	static Store.Rec transfer(URI peer, FileStorePath source, FileStorePath thumbnail, MediaType type, boolean incoming) {
		Store.Rec r = Store.alloc();
		Date now = new Date();
		r.put("id", Store.nextId());
		r.put("networkId", UUID.randomUUID().toString());
		r.put("peer", peer);
		r.put("from", incoming ? peer : Core.ownUri());
		r.put("incoming", incoming);
		r.put("displayed", !incoming);
		r.put("spam", false);
		r.put("serviceType", FileTransferInfo.ServiceType.FT_SERVICETYPE_FILE_TRANSFER);
		r.put("tech", FileTransferInfo.Tech.FT_TECH_HTTP);
		r.put("state", incoming ? FileTransferInfo.State.FT_STATE_PENDING_ACCEPT : FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE);
		r.put("stateTimestamp", now);
		r.put("timestamp", now);
		r.put("timeoutState", FileTransferInfo.TimeoutState.FT_TIMEOUT_STATE_NONE);
		r.put("filePath", source);
		r.put("thumbnailPath", thumbnail != null ? thumbnail : new FileStorePath(""));
		String name = source == null ? "" : FileStore.filename(source);
		r.put("fileName", name);
		String mime = URLConnection.guessContentTypeFromName(name);
		r.put("fileType", type != null ? type : new MediaType(mime != null ? mime : "application/octet-stream"));
		String thumbnailMime = thumbnail == null ? null : URLConnection.guessContentTypeFromName(FileStore.filename(thumbnail));
		if (thumbnailMime != null) {
			r.put("thumbnailType", new MediaType(thumbnailMime));
		}
		r.put("fileSize", source == null ? 0L : FileStore.size(source));
		r.put("thumbnailSize", thumbnail == null ? 0L : FileStore.size(thumbnail));
		r.put("transferredSize", 0L);
		r.put("progressTotalSteps", 1L);
		r.put("progressFinishedSteps", 0L);
		if (ShadowGroupChatAPI.group(peer) != null) {
			r.put("groupChatURI", peer);
		}
		return r;
	}

	/** Posts the state-changed events of a transfer (all, by peer), each with the transfer as it is now. */
	static void stateEvent(Store.Rec r) {
		final FileTransferInfo info = Store.object(FileTransferInfo.class, r.copy());
		Core.<FileTransferAPI.EventFileTransferStateChangedCallback>fireBoth(FileTransferAPI.class,
				"fileTransferStateChangedEventSubscriptions", "filteredFileTransferStateChangedEventSubscriptions",
				(URI) r.get("peer"), cb -> cb.onEventFileTransferStateChanged(info));
	}

	/** Posts a step that sets the state (and the transferred size) of a transfer and tells it. */
	static void step(final Store.Rec r, final FileTransferInfo.State state, final long transferred) {
		Core.post(() -> {
			r.put("state", state);
			r.put("stateTimestamp", new Date());
			r.put("transferredSize", transferred);
			if (state == FileTransferInfo.State.FT_STATE_TRANSFERRING) {
				final int id = r.num("id");
				final long total = r.lnum("fileSize");
				Core.<FileTransferAPI.EventFileTransferProgressCallback>fireBoth(FileTransferAPI.class,
						"fileTransferProgressEventSubscriptions", "filteredFileTransferProgressEventSubscriptions", id,
						cb -> cb.onEventFileTransferProgress(id, transferred, total,
								FileTransferDefinitions.FileTransferProgressStep.FT_PROGRESS_STEP_TRANSFER, new Pair<Long, Long>(0L, 0L)));
			} else if (state == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
				r.put("progressFinishedSteps", r.lnum("progressTotalSteps"));
			}
			stateEvent(r);
			Store.changed(new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>(), Store.list(r));
		});
	}

	/** Whether transfers stay in progress, half-way, until {@link #finishHeld} ({@link Peer#holdTransfers}). */
	private static boolean sHold;

	static synchronized void reset() {
		sHold = false;
	}

	static synchronized void hold(boolean hold) {
		sHold = hold;
	}

	/**
	 * Posts the steps of a transfer from its start to {@code last}: queued while the core is not registered
	 * ({@link #sendQueued}), held half-way while transfers are held. An incoming one gets the sender's file ("source").
	 */
	static void run(Store.Rec r, FileTransferInfo.State last) {
		if (Core.session() != Session.SessionState.REG_STATE_REGISTERED) {
			r.put("queuedUntil", last);
			if (r.get("state") != FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE) {
				step(r, FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE, r.lnum("transferredSize"));
			}
			return;
		}
		FileStorePath source = (FileStorePath) r.get("source");
		if (source != null && !source.getPath().equals(((FileStorePath) r.get("filePath")).getPath())) {
			copy(new File(FileStore.fullpath(source)), new File(FileStore.fullpath((FileStorePath) r.get("filePath"))));
		}
		long size = r.lnum("fileSize");
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRING, 0);
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRING, size / 2);
		synchronized (ShadowFileTransferAPI.class) {
			if (sHold) {
				r.put("heldUntil", last);
				return;
			}
		}
		finish(r, last);
	}

	private static void finish(Store.Rec r, FileTransferInfo.State last) {
		long size = r.lnum("fileSize");
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRED, size);
		if (last == FileTransferInfo.State.FT_STATE_DELIVERED) {
			step(r, FileTransferInfo.State.FT_STATE_DELIVERED, size);
		}
		Runnable then = (Runnable) r.remove("then");
		if (then != null) {
			Core.post(then);
		}
	}

	/** The core is registered again: the transfers it queued go on. */
	static void sendQueued() {
		for (Store.Rec r : Store.rows()) {
			FileTransferInfo.State last = (FileTransferInfo.State) r.remove("queuedUntil");
			if (last != null) {
				run(r, last);
			}
		}
	}

	/** The transfers held in progress go on to their end. */
	static void finishHeld() {
		for (Store.Rec r : Store.rows()) {
			FileTransferInfo.State last = (FileTransferInfo.State) r.remove("heldUntil");
			if (last != null) {
				finish(r, last);
			}
		}
	}

	@Implementation
	protected static void startFileTransfer(final FileTransferAPI.SendFileTransferCallback callback, final URI peer,
			final FileStorePath source, final FileStorePath thumbnail, final MediaType contentType) {
		final Store.Rec r = transfer(peer, source, thumbnail, contentType, false);
		if (ShadowMmsModule.isMms(peer)) {
			r.put("tech", FileTransferInfo.Tech.FT_TECH_XMS);
		}
		Store.addRow(r, Entry.ENTRY_FILE_TRANSFER, peer);
		Core.post(() -> {
			final FileTransferInfo info = Store.object(FileTransferInfo.class, r);
			Core.reply(callback, cb -> cb.onFileTransferSent(info));
			stateEvent(r);
			Store.changed(Store.list(r), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
		if (ShadowMmsModule.isMms(peer)) {
			// a file to an xMS peer goes as MMS, whose reports move it on
			Core.post(() -> ShadowMmsModule.send(r));
		} else {
			run(r, FileTransferInfo.State.FT_STATE_DELIVERED);
		}
	}

	@Implementation
	protected static void startFileTransfer(final FileTransferAPI.SendFileTransferBundleCallback callback, final URI peer,
			final List<Pair<FileStorePath, FileStorePath>> paths) {
		final Store.Rec bundle = Store.alloc();
		List<Store.Rec> children = new ArrayList<Store.Rec>();
		long total = 0;
		bundle.put("id", Store.nextId());
		for (int i = 0; i < paths.size(); i++) {
			Store.Rec r = transfer(peer, paths.get(i).first, paths.get(i).second, null, false);
			r.put("bundleId", bundle.num("id"));
			r.put("bundlePosition", i);
			Store.addRow(r, Entry.ENTRY_FILE_TRANSFER, peer);
			children.add(r);
			total += r.lnum("fileSize");
		}
		bundle.put("children", children);
		bundle.put("networkId", UUID.randomUUID().toString());
		bundle.put("peer", peer);
		bundle.put("state", FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE);
		bundle.put("totalSize", total);
		bundle.put("timestamp", new Date());
		bundle.put("historyTimestamp", new Date());
		Core.post(() -> {
			final FileTransferBundle b = Store.object(FileTransferBundle.class, bundle);
			Core.reply(callback, cb -> cb.onFileTransferBundleSent(b));
			Store.changed(children, new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
		// the bundle is delivered once its last file is
		children.get(children.size() - 1).put("then", (Runnable) () -> {
			bundle.put("state", FileTransferInfo.State.FT_STATE_DELIVERED);
			bundle.put("transferredSize", bundle.lnum("totalSize"));
			final FileTransferBundle b = Store.object(FileTransferBundle.class, bundle);
			Core.<FileTransferAPI.EventFileTransferBundleStateChangedCallback>fireBoth(FileTransferAPI.class,
					"fileTransferBundleStateChangedEventSubscriptions", "filteredFileTransferBundleStateChangedEventSubscriptions",
					peer, cb -> cb.onEventFileTransferBundleStateChanged(b));
		});
		for (Store.Rec r : children) {
			run(r, FileTransferInfo.State.FT_STATE_DELIVERED);
		}
	}

	private static Store.Rec find(int id) {
		Store.Rec r = Store.row(Entry.ENTRY_FILE_TRANSFER, id);
		return r != null ? r : Store.row(Entry.ENTRY_LOCATION, id);
	}

	/** Takes an incoming transfer: the sender's file (its "source", else its path) is copied to {@code destination}, which becomes its path, as it runs. */
	@Implementation
	protected static void acceptFileTransfer(final int id, final FileStorePath destinationPath) {
		Store.Rec r = find(id);
		if (r == null || !r.flag("incoming")) {
			return;
		}
		FileStorePath source = (FileStorePath) r.get(r.containsKey("source") ? "source" : "filePath");
		if (destinationPath != null && source != null && !source.getPath().equals(destinationPath.getPath())) {
			r.put("source", source);
			r.put("filePath", destinationPath);
		}
		run(r, FileTransferInfo.State.FT_STATE_TRANSFERRED);
	}

	private static void copy(File from, File to) {
		if (!from.exists()) {
			return;
		}
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// the transfer still ends; the app finds no file at the destination
		}
	}

	private static void cancel(int id) {
		Store.Rec r = find(id);
		if (r != null) {
			r.remove("heldUntil");
			r.remove("queuedUntil");
			step(r, FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY, r.lnum("transferredSize"));
		}
	}

	@Implementation
	protected static void rejectFileTransfer(final int id) {
		cancel(id);
	}

	@Implementation
	protected static void terminateFileTransfer(final int id) {
		cancel(id);
	}

	@Implementation
	protected static void resumeFileTransfer(final int id) {
		Store.Rec r = find(id);
		if (r != null) {
			run(r, r.flag("incoming") ? FileTransferInfo.State.FT_STATE_TRANSFERRED : FileTransferInfo.State.FT_STATE_DELIVERED);
		}
	}

	@Implementation
	protected static void getFileTransferInfo(final FileTransferAPI.FileTransferInfoCallback callback, final int id) {
		Store.Rec r = find(id);
		final FileTransferInfo info = r == null ? null : Store.object(FileTransferInfo.class, r);
		Core.reply(callback, cb -> cb.onFileTransferInfo(info));
	}

	static void displayed(final Store.Rec r) {
		if (r != null && r.flag("incoming") && !r.flag("displayed")) {
			Core.post(() -> {
				r.put("displayed", true);
				stateEvent(r);
				Store.changed(new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>(), Store.list(r));
			});
		}
	}

	@Implementation
	protected static void setFileTransferDisplayed(final int id) {
		displayed(find(id));
	}

	@Implementation
	protected static void setFileTransferBundleDisplayed(final int bundleId) {
		for (Store.Rec r : Store.rows()) {
			if (r.num("bundleId") == bundleId && r.containsKey("bundleId")) {
				displayed(r);
			}
		}
	}
}
