package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * Handler used to intercept the click of the MMS read report response toggle preference.
 *
 */
class MmsReadReportResponseToggleListener extends ToggleItem.ToggleSettingCallback {
    /**
     * Constructor
     */
    MmsReadReportResponseToggleListener(final MmsReadReportResponseSettingProvider provider) {
        // MMS read report response setting provider
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isMmsReadReportResponse();
    }

    @Override
    public void onToggle(final Fragment pFragment, final BaseAdapter pAdapter, final boolean toggleValue) {
        // Saves the new value at once, with no further check.
        AppPreferences.setMmsReadReportResponse(toggleValue);
    }

    @Override
    public boolean isEnabled() {
        // Available only while this app is the default SMS app, checked again on each call.
        return KitKatHelper.isDefaultSmsApp(WmcApplication.getContext());
    }

}
