/*
 * Reads and writes the mute-group-chat notification flag in AppPreferences.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class MuteGroupChatItem extends ToggleItem.ToggleSettingCallback
{
    final MuteGroupChatFactory section;

    MuteGroupChatItem(MuteGroupChatFactory section) {
        this.section = section;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
        AppPreferences.setNotificationMuteGroupChat(enabled);
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isNotificationMuteGroupChat();
    }

    /**
     * With background and foreground notifications both off, this toggle reports disabled while
     * its stored value is kept.
     */
    @Override
    public boolean isEnabled() {
        return AppPreferences.isNotificationBackground() || AppPreferences.isNotificationForeground();
    }
}
