package com.calmetra.wmc.contacts.profile.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.DialogManager;

/**
 * On tablet devices, releasing the menu key shows the action bar actions
 * dialog, or cancels it when it is already visible
 */
class MenuKeyListener implements DialogInterface.OnKeyListener {
    final ContactProfileFragment fragment;
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    // Reacts only on key release. Key-down events and other keys return false so they go on to
	    // normal handling.
	    if (keyCode == KeyEvent.KEYCODE_MENU && DeviceUtils.isTabletDevice()
	        && event.getAction() == KeyEvent.ACTION_UP) {
	        // The visibility check and the cancel must use the same dialog name.
	        if (!DialogManager.isDialogVisible("Action bar actions")) {
	            fragment.mActionbar.handleKey(keyCode);                            
	        } else {
	            DialogManager.cancelDialog("Action bar actions");
	        }
	        return true;
	    }
	    return false;
	}
	
	MenuKeyListener(ContactProfileFragment fragment) {
		this.fragment = fragment;
	}
}
