/*
 * Handles the action bar back item on the password screen: it calls
 * UserInputHandler.submitOtp(false), then finishes the activity.
 */
package com.calmetra.wmc.provisioning;

import com.calmetra.wmc.UserInputHandler;
import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener
    implements ActionItem.OnActionListener
{

	final ProvisioningActivity activity;

	BackActionListener(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	@Override
	public void onAction()
	{
		// back is pressed
		UserInputHandler.submitOtp(false);
		activity.finish();
	}
}
