package standin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.provider.Telephony;

import com.dortatra.wcl.sdk.mms.util.MmsConverter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obfuscated.MmsHeader;
import obfuscated.MmsImagePdu;
import obfuscated.MmsMediaPdu;
import obfuscated.MmsMessageData;
import obfuscated.MmsPart;
import obfuscated.MmsPartSet;
import obfuscated.MmsPdu;
import obfuscated.MmsSendConf;
import obfuscated.NotificationPdu;
import obfuscated.PduParser;

/**
 * Stands in for the operator's MMSC that mms_settings.xml names (http://127.0.0.1:8080/mms), served on
 * the path /mms of {@link Servers}: a POSTed m-send-req is kept and answered with an m-send-conf (ok,
 * with the message id it gives); other PDUs the phone posts (notify-resp, read reports) are kept; a
 * message waiting for this phone ({@link #incoming}) is announced by the WAP push of an
 * m-notification-ind and handed out as an m-retrieve-conf by a GET of the location the notification names.
 * PDUs are read and written with the app's own parser and composer. Start it with {@link #start()}.
 */
public class Mmsc implements HttpHandler {

	private static final String URL = "http://127.0.0.1:8080/mms";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** What the phone posted, in order. */
	private static final List<MmsPdu> sReceived = new ArrayList<MmsPdu>();
	/** The messages waiting for this phone, by their location. */
	private static final Map<String, MmsPdu> sWaiting = new HashMap<String, MmsPdu>();
	private static int sNextId = 1;

	/** Serves the MMSC, with nothing received or waiting yet, on this machine's server stand-in. */
	public static void start() {
		synchronized (sReceived) {
			sReceived.clear();
		}
		synchronized (sWaiting) {
			sWaiting.clear();
		}
		Servers.handle("/mms", new Mmsc());
	}

	/** The PDUs the phone posted, in order. */
	public static List<MmsPdu> received() {
		synchronized (sReceived) {
			return new ArrayList<MmsPdu>(sReceived);
		}
	}

	/** The messages the phone sent, as "to ADDRESS: TYPE of each part", for the start to print. */
	public static List<String> sent() {
		List<String> sent = new ArrayList<String>();
		for (MmsPdu pdu : received()) {
			if (pdu instanceof MmsMediaPdu && pdu.getMessageType() == MmsMessageData.TYPE_SEND_REQ) {
				MmsMediaPdu message = (MmsMediaPdu) pdu;
				StringBuilder line = new StringBuilder("to " + message.getTo()[0].getString() + ":");
				for (int i = 0; message.getBody() != null && i < message.getBody().getPartCount(); i++) {
					line.append(' ').append(new String(message.getBody().getPart(i).getContentType(), UTF8));
				}
				sent.add(line.toString());
			}
		}
		return sent;
	}

	private static synchronized String nextId() {
		return "m" + (sNextId++);
	}

	/**
	 * A multimedia message from {@code from} with the text {@code text} waits at the MMSC for this
	 * phone, and the network pushes its notification to the phone (as a WAP push of the default SMS
	 * app). Returns the location the message is retrieved from.
	 */
	public static String incoming(String from, String text) {
		String id = nextId();
		String location = URL + "/" + id;
		MmsImagePdu message = new MmsImagePdu();
		message.setHeader(MmsMessageData.TRANSACTION_ID, id.getBytes(UTF8));
		message.setHeader(MmsMessageData.MESSAGE_ID, id.getBytes(UTF8));
		message.setFrom(new MmsHeader(from));
		message.setDate(System.currentTimeMillis() / 1000);
		MmsPart part = new MmsPart();
		part.setContentType("text/plain".getBytes(UTF8));
		part.setCharset(MmsHeader.CHARSET_UTF8);
		part.setContentLocation("text.txt".getBytes(UTF8));
		part.setData(text.getBytes(UTF8));
		MmsPartSet body = new MmsPartSet();
		body.addPart(part);
		message.setBody(body);
		synchronized (sWaiting) {
			sWaiting.put(location, message);
		}

		NotificationPdu notification = new NotificationPdu();
		notification.setHeader(MmsMessageData.TRANSACTION_ID, id.getBytes(UTF8));
		notification.setFrom(new MmsHeader(from));
		notification.setHeader(MmsMessageData.MESSAGE_CLASS, "personal".getBytes(UTF8));
		notification.setHeader(MmsMessageData.MESSAGE_SIZE, (long) text.length());
		notification.setTransactionId(location.getBytes(UTF8));
		// the phone has one clock: the library, which reads Robolectric's looper clock, is brought up
		// to the wall clock the app reads (and its settings' times were taken from)
		long behind = System.currentTimeMillis() - SystemClock.uptimeMillis();
		if (behind > 0) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent push = new Intent("android.provider.Telephony.WAP_PUSH_DELIVER");
		push.setType("application/vnd.wap.mms-message");
		push.putExtra("data", compose(notification));
		// as the telephony stack does: to the WAP push receiver of the default SMS app
		push.setPackage(Telephony.Sms.getDefaultSmsPackage(context));
		for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(push, 0)) {
			push.setComponent(new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name));
			context.sendOrderedBroadcast(push, "android.permission.RECEIVE_MMS");
			break;
		}
		return location;
	}

	private static byte[] compose(MmsPdu pdu) {
		try {
			return MmsConverter.compose(null, pdu);
		} catch (IOException e) {
			// the PDUs of the MMSC hold their data, nothing is read
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] answer = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			MmsPdu pdu = new PduParser(exchange.getRequestBody().readAllBytes()).parse();
			if (pdu != null) {
				synchronized (sReceived) {
					sReceived.add(pdu);
				}
				if (pdu.getMessageType() == MmsMessageData.TYPE_SEND_REQ) {
					MmsSendConf conf = new MmsSendConf();
					conf.setHeader(MmsMessageData.TRANSACTION_ID, pdu.getHeader(MmsMessageData.TRANSACTION_ID));
					// 128: ok
					conf.setHeader(MmsMessageData.RESPONSE_STATUS, 128);
					conf.setHeader(MmsMessageData.MESSAGE_ID, nextId().getBytes(UTF8));
					answer = compose(conf);
				} else {
					answer = new byte[0];
				}
			}
		} else {
			MmsPdu message;
			synchronized (sWaiting) {
				message = sWaiting.get(URL + exchange.getRequestURI().getPath().substring("/mms".length()));
			}
			if (message != null) {
				answer = compose(message);
			}
		}
		if (answer == null) {
			exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 400 : 404, -1);
			exchange.close();
			return;
		}
		Servers.send(exchange, 200, "application/vnd.wap.mms-message", answer);
	}
}
