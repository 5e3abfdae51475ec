/*
 * Backs a toggle with the tip flag in AppPreferences, writing the flag when the user switches and
 * reading it back to show the checked state.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class CallerIdTidToggleListener extends ToggleItem.ToggleSettingCallback {

    final CallerIdTidSetting owner;

    CallerIdTidToggleListener(CallerIdTidSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter baseAdapter, boolean checked) {
        AppPreferences.setTipEnabled(checked);
    }

    @Override
    public boolean isChecked() {
        // Nothing is cached here; each call asks AppPreferences.
        return AppPreferences.isTipEnabled();
    }
}
