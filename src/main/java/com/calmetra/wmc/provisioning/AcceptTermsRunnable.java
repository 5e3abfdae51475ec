/*
 * Runs on the UI thread when Wi-Fi provisioning ends. It dismisses the provisioning dialogs,
 * declines a pending MSISDN or OTP prompt with an empty value, opens the app home screen and
 * finishes the activity.
 */
package com.calmetra.wmc.provisioning;

import com.calmetra.wmc.UserInputHandler;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogManager;

class AcceptTermsRunnable
    implements Runnable
{
	final ProvisioningActivity activity;

	AcceptTermsRunnable(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	@Override
	public void run()
	{
		activity.dismissDialogs();

		// Only one callback is declined; when both are set, the MSISDN one wins and the OTP one
		// stays set.
		if (UserInputHandler.getMsisdnCallback() != null)
		{
			UserInputHandler.getMsisdnCallback().doMSISDNCallback(false, "");
			UserInputHandler.clearMsisdnCallback();
		}
		else if (UserInputHandler.getOtpCallback() != null)
		{
			UserInputHandler.getOtpCallback().doOTPCallback(false, "");
			UserInputHandler.clearOtpCallback();
		}

		activity.startActivity(IntentCreator.HomeIntents.createGoAppHomeIntent(activity));
		activity.finish();

		DialogManager.cancelDialog("Accept Terms and Conditions");
	}
}
