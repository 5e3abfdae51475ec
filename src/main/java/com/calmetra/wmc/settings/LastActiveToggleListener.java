package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * Handler used to intercept the click of the last active toggle preference.
 *
 */
class LastActiveToggleListener extends ToggleItem.ToggleSettingCallback {
    /**
     * Constructor
     */
    LastActiveToggleListener(final LastActiveSettingProvider provider) {
        // Last active setting provider
    }

    @Override
    public boolean isChecked() {
        // The state is read from AppPreferences on each call; the listener keeps none of its own.
        return AppPreferences.isLastActiveShown();
    }

    @Override
    public void onToggle(final Fragment fragment, final BaseAdapter adapter, final boolean toggleValue) {
        // Saves the new value at once, with no further check.
        AppPreferences.setLastActiveShown(toggleValue);
    }
}
