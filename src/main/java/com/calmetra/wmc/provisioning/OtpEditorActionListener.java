/*
 * Sends the OTP when the keyboard Go action fires on the password field.
 */
package com.calmetra.wmc.provisioning;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class OtpEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

	final ProvisioningActivity activity;

	OtpEditorActionListener(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	/**
	 * Returns true, consuming the event, only for Go when submitOtp fails. This happens when there
	 * is no pending callback or the field is empty; otherwise it returns false.
	 */
	@Override
	public boolean onEditorAction(TextView textView, int menuAction, KeyEvent keyEvent)
	{
		// if action was consumed by our listener.
		return menuAction == EditorInfo.IME_ACTION_GO && !activity.submitOtp();
	}
}
