/*
 * Keeps the group chat notification flag in AppPreferences: each toggle writes it, and the checked
 * state reads it.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class GroupChatNotificationItem extends ToggleItem.ToggleSettingCallback
{
    final GroupChatNotificationFactory section;

    GroupChatNotificationItem(GroupChatNotificationFactory section) {
        this.section = section;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
        AppPreferences.setNotificationGroupChat(enabled);
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isNotificationGroupChat();
    }

    /**
     * Reports enabled only while background or foreground notifications are on, the same test the
     * chat, mute and play-sound items use.
     */
    @Override
    public boolean isEnabled() {
        return AppPreferences.isNotificationBackground() || AppPreferences.isNotificationForeground();
    }
}
