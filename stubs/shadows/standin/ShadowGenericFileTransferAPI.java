package standin;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

/**
 * Stands in for the native core behind GenericFileTransferAPI: an uploaded file (such as a call
 * composer's picture) is a transfer outside the history that goes transferring (with progress) and
 * transferred on the content server, told through the generic transfer registries; a file a peer sends
 * the same way ({@link Peer#incomingComposer}) is downloaded alike.
 */
@Implements(GenericFileTransferAPI.class)
public class ShadowGenericFileTransferAPI {

	/** A transfer of the file at {@code source} with {@code peer}, outside the history. */
	static Store.Rec transfer(URI peer, FileStorePath source, MediaType type, boolean incoming) {
		Store.Rec r = ShadowFileTransferAPI.transfer(peer, source, null, type, incoming);
		r.put("state", FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE);
		r.put("genericTransfer", true);
		return r;
	}

	static void stateEvent(Store.Rec r) {
		// each event hands out the transfer as it is now, as the native side does
		Store.Rec now = r.copy();
		now.remove("genericTransfer");
		final FileTransferInfo info = Store.object(FileTransferInfo.class, now);
		Core.<GenericFileTransferAPI.StateChangedCallback>fire(GenericFileTransferAPI.class, "sStateChangedCallbacks",
				cb -> cb.onFileTransferStateChanged(info));
		Core.<GenericFileTransferAPI.StateChangedCallback>fireFiltered(GenericFileTransferAPI.class, "sStateChangedCallbacksById",
				r.num("id"), null, cb -> cb.onFileTransferStateChanged(info));
	}

	static void step(final Store.Rec r, final FileTransferInfo.State state, final long done) {
		Core.post(() -> {
			r.put("state", state);
			r.put("stateTimestamp", new Date());
			r.put("transferredSize", done);
			if (state == FileTransferInfo.State.FT_STATE_TRANSFERRING) {
				final int id = r.num("id");
				final long total = r.lnum("fileSize");
				Core.<GenericFileTransferAPI.ProgressCallback>fire(GenericFileTransferAPI.class, "sProgressCallbacks",
						cb -> cb.onFileTransferProgress(id, done, total));
				Core.<GenericFileTransferAPI.ProgressCallback>fireFiltered(GenericFileTransferAPI.class, "sProgressFilteredCallbacks",
						id, null, cb -> cb.onFileTransferProgress(id, done, total));
			} else if (state == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
				r.put("progressFinishedSteps", r.lnum("progressTotalSteps"));
			}
			stateEvent(r);
		});
	}

	/** Posts the steps of a transfer from its start to transferred. */
	static void run(Store.Rec r) {
		long size = r.lnum("fileSize");
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRING, 0);
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRING, size / 2);
		step(r, FileTransferInfo.State.FT_STATE_TRANSFERRED, size);
	}

	/** The file is {@code fromDirectory} itself when no {@code fileName} is given (as the app names a full path). */
	@Implementation
	protected static void uploadFile(GenericFileTransferAPI.UploadFileCallback callback, URI uBFTInstanceUri,
			FileStorePath fromDirectory, FileStorePath fileName, MediaType mediaType) {
		FileStorePath source = fileName == null ? fromDirectory
				: new FileStorePath(new java.io.File(fromDirectory.getPath(), fileName.getPath()).getPath(), fromDirectory.getView());
		final Store.Rec r = transfer(uBFTInstanceUri, source, mediaType, false);
		final int id = r.num("id");
		Core.reply(callback, cb -> cb.onUploadFileCreated(id));
		run(r);
	}
}
