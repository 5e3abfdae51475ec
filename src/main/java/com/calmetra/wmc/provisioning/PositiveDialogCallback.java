/*
 * Confirm or retry button of the verifying dialog: it clears retryShown, closes the dialog and
 * hands the typed number to the pending MSISDN callback.
 */
package com.calmetra.wmc.provisioning;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;

class PositiveDialogCallback
    implements DialogAction
{
	final ProvisioningActivity activity;

	PositiveDialogCallback(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	@Override
	public void onAction(DialogFragment dialog)
	{
		activity.retryShown = false;
		ProvisioningActivity.dismissVerifyingDialog();
		activity.deliverMsisdnCallback();
	}
}
