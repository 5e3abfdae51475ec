package standin;

import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.sms.SMSMessage;
import com.dortatra.wcl.sdk.sms.SMSModule;
import com.dortatra.wcl.sdk.sync.NativeSMS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native core's side of SMSModule (the xMS technology): a received SMS becomes an
 * incoming xMS message of the history, a 1:1 message sent as xMS is handed to SMSModule to go out over
 * the radio, and the radio's status reports move that message to sent, delivered or failed.
 */
@Implements(SMSModule.class)
public class ShadowSMSModule {

	/** The send callbacks of outgoing xMS messages not yet reported sent, by network id. */
	private static final Map<String, ChatAPI.SendMessageCallback> sPending = new HashMap<String, ChatAPI.SendMessageCallback>();

	static void reset() {
		synchronized (sPending) {
			sPending.clear();
		}
	}

	/** The peer URI of a phone number, in the numbering plan of the core. */
	static URI peer(String number) {
		URI uri = new URI(number);
		URIUtils.convertURI(uri);
		return uri;
	}

	/** Whether a message goes as xMS: asked so, or with no technology given to an sms: peer. */
	static boolean isXms(URI peer, ChatMessage.Tech tech) {
		return tech == ChatMessage.Tech.TECH_XMS || ((tech == null || tech == ChatMessage.Tech.TECH_NONE)
				&& peer != null && "sms".equalsIgnoreCase(peer.getScheme()));
	}

	/** Sends the outgoing xMS message {@code r} through the radio; its states follow the radio's reports. */
	static void send(Store.Rec r, ChatAPI.SendMessageCallback callback) {
		String networkId = (String) r.get("networkId");
		r.put("tech", ChatMessage.Tech.TECH_XMS);
		synchronized (sPending) {
			sPending.put(networkId, callback);
		}
		String number = ((URI) r.get("peer")).getUsername(false);
		if (!SMSModule.sendSms(networkId, number, ((String) r.get("content")).getBytes(Charset.forName("UTF-8")))) {
			ShadowChatAPI.step(r, ChatMessage.State.STATE_FAILED, null);
		}
	}

	/**
	 * A history row for an SMS of the phone's store: incoming (received) or outgoing (sent), read as the
	 * store has it, with its network id and time; its added events are posted.
	 */
	static Store.Rec history(NativeSMS sms, boolean incoming, boolean displayed) {
		URI peer = peer(sms.getPeer());
		String body = sms.getContent() == null ? "" : sms.getContent();
		Store.Rec r = ShadowChatAPI.message(peer, body.getBytes(Charset.forName("UTF-8")), new MediaType("text/plain"),
				ChatMessage.Tech.TECH_XMS, incoming);
		if (!incoming) {
			r.put("state", ChatMessage.State.STATE_SENT);
		}
		r.put("displayed", displayed);
		if (sms.getNetworkId() != null) {
			r.put("networkId", sms.getNetworkId());
		} else {
			// the message's id in the history, kept by the sync for this SMS of the store
			sms.setNetworkId((String) r.get("networkId"));
		}
		if (sms.getTimestamp() > 0) {
			r.put("timestamp", new Date(sms.getTimestamp()));
		}
		Store.addRow(r, Entry.ENTRY_CHAT, peer);
		ShadowChatAPI.added(r);
		return r;
	}

	@Implementation
	protected boolean processReceivedSms(NativeSMS sms) {
		if (sms == null || sms.getPeer() == null) {
			return false;
		}
		history(sms, true, false);
		return true;
	}

	@Implementation
	protected void processSmsStatusChange(String messageID, String destinationNumber, int statusOrdinal) {
		Store.Rec r = null;
		for (Store.Rec row : Store.rows()) {
			if (row.num("entryType") == Entry.ENTRY_CHAT && !row.flag("incoming") && messageID != null
					&& messageID.equals(row.get("networkId"))) {
				r = row;
			}
		}
		if (r == null) {
			return;
		}
		ChatAPI.SendMessageCallback callback = null;
		ChatMessage.State state;
		switch (SMSMessage.Status.values()[statusOrdinal]) {
			case SENT:
				state = ChatMessage.State.STATE_SENT;
				synchronized (sPending) {
					callback = sPending.remove(messageID);
				}
				break;
			case DELIVERED:
				state = ChatMessage.State.STATE_DELIVERED;
				break;
			case FAILED:
				state = ChatMessage.State.STATE_FAILED;
				break;
			default:
				state = ChatMessage.State.STATE_SENDING;
				break;
		}
		ShadowChatAPI.step(r, state, callback);
	}
}
