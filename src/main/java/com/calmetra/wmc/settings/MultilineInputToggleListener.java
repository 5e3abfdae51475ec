package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * Handler used to intercept the click of the multiline input toggle preference.
 *
 */
class MultilineInputToggleListener extends ToggleItem.ToggleSettingCallback {
    /**
     * Constructor
     */
    MultilineInputToggleListener(final MultilineInputSettingProvider provider) {
        // Multi-line input setting provider
    }

    @Override
    public boolean isChecked() {
        // The state is read from AppPreferences on each call; the listener keeps none of its own.
        return AppPreferences.isChatMultiline();
    }

    @Override
    public void onToggle(final Fragment fragment, final BaseAdapter adapter, final boolean toggleValue) {
        // Saves the new value at once, with no further check.
        AppPreferences.setChatMultiline(toggleValue);
    }
}
