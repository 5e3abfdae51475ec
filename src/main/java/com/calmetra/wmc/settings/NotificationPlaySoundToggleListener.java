/*
 * Binds the play-sound notification toggle to its AppPreferences flag, writing it on toggle and
 * reading it for the checked state.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class NotificationPlaySoundToggleListener extends ToggleItem.ToggleSettingCallback
{
    final NotificationPlaySoundSetting section;

    NotificationPlaySoundToggleListener(NotificationPlaySoundSetting section) {
        this.section = section;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
        AppPreferences.setNotificationPlaySound(enabled);
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isNotificationPlaySound();
    }

    /**
     * Reports disabled unless background or foreground notifications are on; the stored sound flag
     * is left as it is.
     */
    @Override
    public boolean isEnabled() {
        return AppPreferences.isNotificationBackground() || AppPreferences.isNotificationForeground();
    }
}
