/*
 * Lets the user leave the password screen to enter another number. It calls
 * UserInputHandler.submitOtp(true), finishes this activity and starts a fresh provisioning screen.
 */
package com.calmetra.wmc.provisioning;

import android.view.View;

import com.calmetra.wmc.UserInputHandler;
import com.calmetra.wmc.utils.IntentCreator;

class ChangeNumberClickListener
    implements android.view.View.OnClickListener
{

	final ProvisioningActivity activity;

	ChangeNumberClickListener(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	@Override
	public void onClick(View v)
	{
		UserInputHandler.submitOtp(true);

		activity.finish();
		activity.startActivity(IntentCreator.LoginIntents.createProvisioningIntent(activity, false));
	}
}
