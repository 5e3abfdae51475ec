package standin;

import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.mms.module.MmsModule;
import com.dortatra.wcl.sdk.mms.util.MmsConverter;
import com.dortatra.wcl.sdk.sync.NativeMMS;
import com.dortatra.wcl.sdk.sync.NativeSMS;

import obfuscated.MmsMediaPdu;
import obfuscated.MmsPart;
import obfuscated.MmsPartSet;
import obfuscated.MmsPdu;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stands in for the native core's side of MmsModule (MMS, the xMS technology of files): a file sent
 * to an sms: or mms: peer is handed to MmsModule to go out through the MMSC, and MmsModule's reports
 * move that transfer on; an MMS of the phone's store (received, or being retrieved) becomes an xMS
 * transfer of its .mms file in the history, updated in place as its retrieval goes on, and a received
 * one of text only an xMS text message.
 */
@Implements(MmsModule.class)
public class ShadowMmsModule {

	/** The library's MMS module is made anew with the next start's context, as after a fresh start. */
	static void reset() {
		try {
			java.lang.reflect.Field instance = MmsModule.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether a file to {@code peer} goes as MMS: the app names xMS peers with the sms: or mms: scheme. */
	static boolean isMms(URI peer) {
		return peer != null && ("sms".equalsIgnoreCase(peer.getScheme()) || "mms".equalsIgnoreCase(peer.getScheme()));
	}

	/** Sends the outgoing transfer {@code r} as MMS; a refused send fails it. */
	static void send(Store.Rec r) {
		if (((String) r.get("fileName")).toLowerCase().endsWith(".mms")) {
			// a message the app made (an encoded MMS PDU) goes as it is
			r.put("fileType", new MediaType("application/vnd.wap.mms-message"));
		}
		MmsModule.SEND_MMS_RESULTS result = MmsModule.sendMMS((String) r.get("networkId"), ((URI) r.get("peer")).getUsername(false),
				FileStore.fullpath((FileStorePath) r.get("filePath")), (MediaType) r.get("fileType"));
		if (result != MmsModule.SEND_MMS_RESULTS.SUCCESS) {
			ShadowFileTransferAPI.step(r, FileTransferInfo.State.FT_STATE_FAILED, 0);
		}
	}

	private static FileTransferInfo.State state(NativeMMS.State state) {
		return state == NativeMMS.State.NONE ? FileTransferInfo.State.FT_STATE_IDLE
				: FileTransferInfo.State.valueOf("FT_STATE_" + state.name());
	}

	private static Store.Rec find(String networkId) {
		return find(networkId, Entry.ENTRY_FILE_TRANSFER);
	}

	private static Store.Rec find(String networkId, int entryType) {
		for (Store.Rec row : Store.rows()) {
			if (row.num("entryType") == entryType && networkId != null && networkId.equals(row.get("networkId"))) {
				return row;
			}
		}
		return null;
	}

	/** The text of the message in the .mms file {@code path} if it holds text only (its layout aside), else null. */
	private static String text(String path) {
		MmsPdu pdu = path == null ? null : MmsConverter.fileToPdu(null, path);
		MmsPartSet body = pdu instanceof MmsMediaPdu ? ((MmsMediaPdu) pdu).getBody() : null;
		StringBuilder text = new StringBuilder();
		for (int i = 0; body != null && i < body.getPartCount(); i++) {
			MmsPart part = body.getPart(i);
			String type = part.getContentType() == null ? "" : new String(part.getContentType(), StandardCharsets.UTF_8);
			if (type.startsWith("text/plain") && part.getData() != null) {
				text.append(new String(part.getData(), StandardCharsets.UTF_8));
			} else if (!type.startsWith("application/smil")) {
				return null;
			}
		}
		return text.length() > 0 ? text.toString() : null;
	}

	@Implementation
	protected void processReceivedMmsBinary(NativeMMS mms) {
		if (mms == null || mms.getPeer() == null) {
			return;
		}
		FileStorePath file = new FileStorePath(mms.getFilePath());
		final Store.Rec r = find(mms.getNetworkId());
		String text = mms.isIncoming() ? text(FileStore.fullpath(file)) : null;
		if (text != null) {
			// a received message of text only is an xMS text message in the history, in place of its notification's transfer
			if (find(mms.getNetworkId(), Entry.ENTRY_CHAT) == null) {
				if (r != null && Store.removeRow(r)) {
					Core.post(() -> Store.changed(new ArrayList<Store.Rec>(), Store.list(r), new ArrayList<Store.Rec>()));
				}
				NativeSMS sms = new NativeSMS();
				sms.setPeer(mms.getPeer());
				sms.setContent(text);
				sms.setNetworkId(mms.getNetworkId());
				sms.setTimestamp(mms.getTimestamp());
				ShadowSMSModule.history(sms, true, mms.isDisplayed());
			}
			return;
		}
		if (r != null) {
			// the message retrieved in place of its notification
			r.put("filePath", file);
			r.put("fileName", FileStore.filename(file));
			r.put("fileSize", FileStore.size(file));
			ShadowFileTransferAPI.step(r, state(mms.getState()), FileStore.size(file));
			return;
		}
		URI peer = ShadowSMSModule.peer(mms.getPeer());
		final Store.Rec added = ShadowFileTransferAPI.transfer(peer, file, null, new MediaType(mms.getFileType()), mms.isIncoming());
		added.put("tech", FileTransferInfo.Tech.FT_TECH_XMS);
		added.put("state", state(mms.getState()));
		added.put("displayed", mms.isDisplayed());
		if (mms.getNetworkId() != null) {
			added.put("networkId", mms.getNetworkId());
		}
		if (mms.getTimestamp() > 0) {
			added.put("timestamp", new Date(mms.getTimestamp()));
		}
		Store.addRow(added, Entry.ENTRY_FILE_TRANSFER, peer);
		Core.post(() -> {
			ShadowFileTransferAPI.stateEvent(added);
			Store.changed(Store.list(added), new ArrayList<Store.Rec>(), new ArrayList<Store.Rec>());
		});
	}

	@Implementation
	protected void processMmsStatusChange(String mmsId, String address, int status) {
		Store.Rec r = find(mmsId);
		if (r != null) {
			FileTransferInfo.State state = state(NativeMMS.State.values()[status]);
			ShadowFileTransferAPI.step(r, state, state == FileTransferInfo.State.FT_STATE_TRANSFERRING ? 0 : r.lnum("fileSize"));
		}
	}
}
