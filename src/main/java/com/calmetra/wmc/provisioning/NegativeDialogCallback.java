/*
 * Change button of the verifying dialog: clearing retryShown closes the dialog and lets a later
 * MSISDN retry intent show the retry dialog again.
 */
package com.calmetra.wmc.provisioning;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;

class NegativeDialogCallback
    implements DialogAction
{

	final ProvisioningActivity activity;

	NegativeDialogCallback(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	@Override
	public void onAction(DialogFragment dialog)
	{
		activity.retryShown = false;
		ProvisioningActivity.dismissVerifyingDialog();
	}
}
