/*
 * Ties the push-notification toggle to both a stored preference and the ControlManager singleton.
 * One switch therefore changes the saved flag and also enables or disables that manager.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class GoogleCloudMessagingToggleListener extends ToggleItem.ToggleSettingCallback
{
    final GoogleCloudMessagingSetting section;

    GoogleCloudMessagingToggleListener(GoogleCloudMessagingSetting section) {
        this.section = section;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
        // Update preference
        AppPreferences.setGcmNotifications(enabled);

        // Enable or disable the control manager
        if(enabled) {
            // The manager is switched on every toggle, so it and the saved flag always follow the
            // same value.
            ControlManager.getInstance().enable();
        } else ControlManager.getInstance().disable();
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isGcmNotifications();
    }
}
