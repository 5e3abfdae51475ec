/*
 * Links the MMS delivery report toggle to its stored preference: the checked state reads the
 * preference, and toggling writes the new value back.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * Handler used to intercept the click of the MMS delivery report toggle preference.
 *
 */
class MmsDeliveryReportToggleListener extends ToggleItem.ToggleSettingCallback {
    /**
     * Constructor
     */
    MmsDeliveryReportToggleListener(final MmsDeliveryReportSettingProvider provider) {
        // MMS delivery report setting provider
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isMmsDeliveryReportRequested();
    }

    @Override
    public void onToggle(final Fragment fragment, final BaseAdapter adapter, final boolean toggleValue) {
        AppPreferences.setMmsDeliveryReportRequested(toggleValue);
    }

    @Override
    public boolean isEnabled() {
        // Usable only while this app is the default SMS app, a check kept apart from the enabled
        // flag the provider sets.
        return KitKatHelper.isDefaultSmsApp(WmcApplication.getContext());
    }

}
