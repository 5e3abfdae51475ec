package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * Handler used to intercept the click of the preview in notification toggle preference.
 *
 */
class PreviewInNotificationToggleListener extends ToggleItem.ToggleSettingCallback {
    /**
     * Constructor
     */
    PreviewInNotificationToggleListener(final PreviewInNotificationSettingProvider provider) {
        // Preview in notification setting provider
    }

    @Override
    public boolean isChecked() {
        // The state is read from AppPreferences on each call; the listener keeps none of its own.
        return AppPreferences.isPreviewInNotification();
    }

    @Override
    public void onToggle(final Fragment fragment, final BaseAdapter adapter, final boolean toggleValue) {
        // Saves the new value at once; the fragment and adapter are not used.
        AppPreferences.setPreviewInNotification(toggleValue);
    }
}
