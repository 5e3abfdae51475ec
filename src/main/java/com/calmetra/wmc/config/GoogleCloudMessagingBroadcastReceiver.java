package com.calmetra.wmc.config;

import static com.dortatra.wcl.ReportManagerAPI.LogLevel.LL_DEBUG;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Hands every received message to GoogleCloudMessagingIntentService under a wake lock.
 */
public class GoogleCloudMessagingBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(
			Context context,
			Intent intent)
	{
		ReportManagerAPI.log(LL_DEBUG, "GoogleCloudMessagingBroadcastReceiver",
				"Google Cloud Message received");

		// Explicitly specify that GoogleCloudMessagingIntentService will handle the intent
		ComponentName comp = new ComponentName(context.getPackageName(),
				GoogleCloudMessagingIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching
		startWakefulService(context, (intent.setComponent(comp)));
		// setComponent rewrote the received intent in place, so the service gets the same extras.
		setResultCode(Activity.RESULT_OK);
	}
}
