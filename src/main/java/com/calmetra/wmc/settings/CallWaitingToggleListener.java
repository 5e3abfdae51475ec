/*
 * Keeps the call-waiting toggle in step with AppPreferences: switching writes the new state, and
 * the checked state is read back from the same preference.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class CallWaitingToggleListener extends ToggleItem.ToggleSettingCallback {

    final CallWaitingSetting owner;

    CallWaitingToggleListener(CallWaitingSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter baseAdapter, boolean checked) {
        AppPreferences.setCallWaitingEnabled(checked);
    }

    @Override
    public boolean isChecked() {
        // Read fresh on every call; nothing is cached here.
        return AppPreferences.isCallWaitingEnabled();
    }
}
