package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * Handler used to intercept the click of the usage report toggle preference.
 *
 */
class UsageReportToggleListener extends ToggleItem.ToggleSettingCallback {
    /**
     * Constructor
     */
    UsageReportToggleListener(final UsageReportSettingProvider provider) {
        // Usage report setting provider
    }

    @Override
    public boolean isChecked() {
        // The state is read from AppPreferences on each call; the listener keeps none of its own.
        return AppPreferences.isReportingEnabled();
    }

    @Override
    public void onToggle(final Fragment fragment, final BaseAdapter adapter, final boolean toggleValue) {
        // Only the preference is saved; the adapter is not refreshed here.
        AppPreferences.setReportingEnabled(toggleValue);
    }
}
