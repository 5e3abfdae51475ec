/*
 * Lets onNewIntent queue the verifying dialog through a Handler post instead of directly.
 */
package com.calmetra.wmc.provisioning;

class VerifyingDialogRunnable
    implements Runnable
{

	final ProvisioningActivity activity;

	VerifyingDialogRunnable(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	@Override
	public void run()
	{
		activity.showVerifyingDialog();
	}
}
