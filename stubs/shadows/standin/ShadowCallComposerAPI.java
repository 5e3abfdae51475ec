package standin;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerAPI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;
import com.dortatra.wcl.api.msrpextension.MSRPExtensionDefinitions.MSRPSessionState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

/**
 * Stands in for the native core behind CallComposerAPI: composer sessions with a peer open and close,
 * and the data the app sends goes transferring then transferred, told through the composer registries.
 */
@Implements(CallComposerAPI.class)
public class ShadowCallComposerAPI {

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
