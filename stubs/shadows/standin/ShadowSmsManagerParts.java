package standin;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

/**
 * Stands in for the phone's SMS service where SmsManager asks it how a text splits into SMS parts
 * (Robolectric has no SMS service, so divideMessage fails there): the platform's own SmsMessage
 * splits the text for the default SMS subscription. Sending stays recorded by Robolectric's
 * ShadowSmsManager, and the phone's radio ({@link Radio#sends}) reports what it sent.
 */
@Implements(SmsManager.class)
public class ShadowSmsManagerParts extends ShadowSmsManager {

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		if (text == null) {
			throw new IllegalArgumentException("text is null");
		}
		return ReflectionHelpers.callStaticMethod(SmsMessage.class, "fragmentText", ClassParameter.from(String.class, text),
				ClassParameter.from(int.class, SubscriptionManager.getDefaultSmsSubscriptionId()));
	}

	@Implementation
	protected void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
		Radio.sends(destinationAddress, java.util.Collections.singletonList(sentIntent), java.util.Collections.singletonList(deliveryIntent));
	}

	@Implementation
	protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
		Radio.sends(destinationAddress, sentIntents, deliveryIntents);
	}
}
