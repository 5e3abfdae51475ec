package standin;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stands in for the phone's radio and telephony stack receiving an SMS from the network: each part
 * becomes a GSM SMS-DELIVER PDU (stamped with the service centre's time, now) and the system hands
 * them to the apps with the SMS broadcasts.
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
			pdus[i] = deliverPdu(from.substring(1), parts[i]);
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

	/** A GSM SMS-DELIVER PDU from international number {@code from} (digits after '+') with a plain text. */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		pdu.write(from.length());
		pdu.write(0x91);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00);
		pdu.write(0x00);
		// the service centre's time stamp: year, month, day, hour, minute, second in swapped digits, UTC
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int[] fields = {now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0};
		for (int field : fields) {
			pdu.write((field % 10) << 4 | field / 10);
		}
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
