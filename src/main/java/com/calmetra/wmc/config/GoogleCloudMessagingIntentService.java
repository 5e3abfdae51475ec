package com.calmetra.wmc.config;

import static com.dortatra.wcl.ReportManagerAPI.LogLevel.LL_DEBUG;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.JoynService;
import com.calmetra.wmc.control.ControlManager;

/**
 * Runs on the IntentService worker thread, one intent at a time.
 */
public class GoogleCloudMessagingIntentService extends IntentService
{

	public GoogleCloudMessagingIntentService()
	{
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = GoogleCloudMessaging.getInstance(this)
				.getMessageType(intent);

		// Extras with no entries skip all handling but still reach the wake lock release below.
		Bundle extras = intent.getExtras();
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			// Message types other than the three below are ignored.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				ReportManagerAPI.log(LL_DEBUG, "GoogleCloudMessagingIntentService",
						"Google Cloud Message error: " + extras.toString());
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				ReportManagerAPI.log(LL_DEBUG, "GoogleCloudMessagingIntentService",
						"Google Cloud Message deletion: " + extras.toString());
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				ReportManagerAPI.log(LL_DEBUG, "GoogleCloudMessagingIntentService",
						"Google Cloud Message message: " + extras.toString());

				// JoynService is started only when isEnabled() returns true; errors and deletions are only
				// logged.
				if (ControlManager.getInstance().isEnabled()) {
					startService(new Intent(getApplicationContext(), JoynService.class));
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GoogleCloudMessagingBroadcastReceiver.completeWakefulIntent(intent);
	}
}
