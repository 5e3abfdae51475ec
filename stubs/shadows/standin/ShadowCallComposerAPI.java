package standin;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerAPI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;
import com.dortatra.wcl.api.msrpextension.MSRPExtensionDefinitions.MSRPSessionState;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for the native core behind CallComposerAPI: composer sessions with a peer open and close,
 * and the data the app sends goes transferring then transferred, told through the composer registries;
 * what each peer received is kept for {@link Peer#composerReceived}.
 */
@Implements(CallComposerAPI.class)
public class ShadowCallComposerAPI {

	/** The data sent, oldest first. */
	private static final List<CallComposerData> sSent = new ArrayList<CallComposerData>();

	static void reset() {
		synchronized (sSent) {
			sSent.clear();
		}
	}

	/**
	 * What {@code peer} last received: its subject, its importance and the picture (the uploaded file and
	 * its size) once the upload reached the content server; null if nothing was sent to it.
	 */
	static String received(URI peer) {
		CallComposerData data = null;
		synchronized (sSent) {
			for (CallComposerData d : sSent) {
				if (Core.sameUri(peer, d.getPeer())) {
					data = d;
				}
			}
		}
		if (data == null) {
			return null;
		}
		String picture = "";
		Store.Rec file = data.hasBackgroundFileId() ? Store.live("genericTransfer", data.getBackgroundFileId()) : null;
		if (file != null && file.get("state") == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
			picture = FileStore.fullpath((FileStorePath) file.get("filePath"))
					+ " (" + file.lnum("fileSize") + " bytes)";
		}
		return (data.hasSubject() ? data.getSubject() : "") + " | " + data.getImportance() + " | " + picture;
	}

	private static void session(final URI peer, final MSRPSessionState state) {
		Core.<CallComposerAPI.SessionUpdateCallback>fire(CallComposerAPI.class, "sSessionUpdateCallbacks",
				cb -> cb.onSessionUpdate(peer, state));
	}

	@Implementation
	protected static void startSession(final URI recipient) {
		Core.post(() -> session(recipient, MSRPSessionState.CONNECTING));
		Core.post(() -> session(recipient, MSRPSessionState.CONNECTED));
	}

	@Implementation
	protected static void stopSession(final URI recipient) {
		Core.post(() -> session(recipient, MSRPSessionState.CLOSING));
		Core.post(() -> session(recipient, MSRPSessionState.CLOSED));
	}

	private static void delivery(final CallComposerData data, final CallComposerData.State state) {
		Core.post(() -> {
			data.setState(state);
			Core.<CallComposerAPI.DeliveryUpdateCallback>fire(CallComposerAPI.class, "sDeliveryUpdateCallbacks",
					cb -> cb.onDeliveryUpdate(data, null));
		});
	}

	@Implementation
	protected static void sendData(CallComposerData data) {
		if (data.getId() <= 0) {
			data.setId(Store.nextId());
		}
		data.setIncoming(false);
		data.setHistoryTimestamp(new Date());
		synchronized (sSent) {
			sSent.add(data);
		}
		delivery(data, CallComposerData.State.STATE_TRANSFERRING);
		delivery(data, CallComposerData.State.STATE_TRANSFERRED);
	}

	/** The transfer of the history whose network id is {@code messageID}, or null. */
	@Implementation
	protected static void retrieveFileTransferInfo(CallComposerAPI.RetrieveFileTransferInfoCallback callback, String messageID) {
		FileTransferInfo found = null;
		for (Store.Rec r : Store.rows()) {
			if (r.num("entryType") == Entry.ENTRY_FILE_TRANSFER && messageID != null && messageID.equals(r.get("networkId"))) {
				found = Store.object(FileTransferInfo.class, r);
			}
		}
		final FileTransferInfo info = found;
		Core.reply(callback, cb -> cb.onFileTransferRetrieved(info));
	}
}
