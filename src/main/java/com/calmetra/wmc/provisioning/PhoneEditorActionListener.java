/*
 * Sends the phone number when the keyboard Go action fires on the number field.
 */
package com.calmetra.wmc.provisioning;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PhoneEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

	final ProvisioningActivity activity;

	PhoneEditorActionListener(ProvisioningActivity provisioningActivity)
	{
		activity = provisioningActivity;
	}

	/**
	 * Returns true only for Go when submitPhoneNumber rejects the number as too short, too long or
	 * invalid. A valid number returns false after the verifying dialog is queued.
	 */
	@Override
	public boolean onEditorAction(TextView textView, int menuAction, KeyEvent keyEvent)
	{
		// if action was consumed by our listener.
		return menuAction == EditorInfo.IME_ACTION_GO && !activity.submitPhoneNumber();
	}
}
