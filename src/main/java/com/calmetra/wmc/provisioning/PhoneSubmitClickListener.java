/*
 * Sends the phone form's button tap to submitPhoneNumber; the validity result is ignored.
 */
package com.calmetra.wmc.provisioning;

import android.view.View;

class PhoneSubmitClickListener
    implements View.OnClickListener
{

	final ProvisioningActivity activity;

	PhoneSubmitClickListener(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	@Override
	public void onClick(View v)
	{
		activity.submitPhoneNumber();
	}
}
