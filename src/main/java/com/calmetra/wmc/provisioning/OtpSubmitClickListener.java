/*
 * Sends the password form's button tap to submitOtp; the success result is ignored.
 */
package com.calmetra.wmc.provisioning;

import android.view.View;

class OtpSubmitClickListener
    implements android.view.View.OnClickListener
{

	final ProvisioningActivity activity;

	OtpSubmitClickListener(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	@Override
	public void onClick(View v)
	{
		activity.submitOtp();
	}
}
