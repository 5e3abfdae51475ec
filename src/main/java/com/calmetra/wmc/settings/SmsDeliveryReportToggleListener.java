/*
 * Connects the SMS delivery report toggle to app preferences: the checked state reads the stored
 * value, and toggling saves the new one.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * Handler used to intercept the click of the SMS delivery report toggle preference.
 *
 */
class SmsDeliveryReportToggleListener extends ToggleItem.ToggleSettingCallback {
    /**
     * Constructor
     */
    SmsDeliveryReportToggleListener(final SmsDeliveryReportSettingProvider provider) {
        // SMS delivery report setting provider
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isSmsDeliveryReportRequested();
    }

    @Override
    public void onToggle(final Fragment fragment, final BaseAdapter adapter, final boolean toggleValue) {
        AppPreferences.setSmsDeliveryReport(toggleValue);
    }

    @Override
    public boolean isEnabled() {
        // Unlike the MMS toggles, this one is also usable when the messaging service is enabled,
        // even if the app is not the default SMS app.
        return CapabilityFlags.isMessagingServiceEnabled()
                || KitKatHelper.isDefaultSmsApp(WmcApplication.getContext());
    }

}
