package standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Stands in for the phone's radio and telephony stack receiving an SMS from the network: each part
 * becomes a GSM SMS-DELIVER PDU (stamped with the service centre's time, now) and the system hands
 * them to the apps with the SMS broadcasts. An SMS sent through SmsManager gets the radio's reports.
 */
public final class Radio {

	private Radio() {
	}

	/**
	 * An SMS from international number {@code from} arrives, one PDU a part: as the system does, it is
	 * handed to the default SMS app (SMS_DELIVER) and then to every app listening (SMS_RECEIVED).
	 */
	public static void delivers(String from, String... parts) {
		Context context = RuntimeEnvironment.getApplication();
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = deliverPdu(from, parts[i]);
		}
		Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(Telephony.Sms.getDefaultSmsPackage(context));
		Intent received = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		for (Intent sms : new Intent[] {deliver, received}) {
			sms.putExtra("pdus", pdus);
			sms.putExtra("format", "3gpp");
			context.sendOrderedBroadcast(sms, null);
			// the first broadcast ends before the next begins
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The radio sends an SMS to {@code to}, one part a sent report: as it goes out, each part's sent
	 * report tells the result (sent, or no service when the phone is out of service); once sent, the
	 * network's delivery report of each part asked for one comes back (an SMS-STATUS-REPORT, received).
	 */
	static void sends(String to, List<PendingIntent> sent, List<PendingIntent> delivered) {
		Context context = RuntimeEnvironment.getApplication();
		ServiceState service = context.getSystemService(TelephonyManager.class).getServiceState();
		boolean inService = service != null && service.getState() == ServiceState.STATE_IN_SERVICE;
		new Handler(Looper.getMainLooper()).post(() -> {
			for (int i = 0; sent != null && i < sent.size(); i++) {
				report(sent.get(i), context, inService ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_NO_SERVICE, null);
			}
			for (int i = 0; inService && delivered != null && i < delivered.size(); i++) {
				report(delivered.get(i), context, Activity.RESULT_OK,
						new Intent().putExtra("pdu", statusReportPdu(to)).putExtra("format", "3gpp"));
			}
		});
	}

	private static void report(PendingIntent report, Context context, int result, Intent extras) {
		try {
			if (report != null) {
				report.send(context, result, extras);
			}
		} catch (PendingIntent.CanceledException e) {
			// the app took its report back: nobody hears it
		}
	}

	/** A GSM SMS-STATUS-REPORT PDU telling that the SMS to {@code to} was received. */
	private static byte[] statusReportPdu(String to) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x06);
		pdu.write(0x00);
		address(pdu, to);
		// the service centre's time stamp and the discharge time, then the status: received
		stamp(pdu);
		stamp(pdu);
		pdu.write(0x00);
		return pdu.toByteArray();
	}

	/** A phone number in the PDU: its length in digits, its type (international with '+') and its digits swapped. */
	private static void address(ByteArrayOutputStream pdu, String number) {
		String from = number.startsWith("+") ? number.substring(1) : number;
		pdu.write(from.length());
		pdu.write(number.startsWith("+") ? 0x91 : 0x81);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
	}

	/** The service centre's time stamp: year, month, day, hour, minute, second in swapped digits, UTC. */
	private static void stamp(ByteArrayOutputStream pdu) {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int[] fields = {now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0};
		for (int field : fields) {
			pdu.write((field % 10) << 4 | field / 10);
		}
	}

	/** A GSM SMS-DELIVER PDU from international number {@code from} with a plain text. */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		address(pdu, from);
		pdu.write(0x00);
		pdu.write(0x00);
		stamp(pdu);
		pdu.write(text.length());
		int bits = 0;
		int acc = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xff);
				acc >>>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			pdu.write(acc & 0xff);
		}
		return pdu.toByteArray();
	}
}
