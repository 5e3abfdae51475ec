/*
 * Stores the chat notification flag in AppPreferences on each toggle and reads it back for the
 * checked state.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class ChatNotificationItem extends ToggleItem.ToggleSettingCallback
{
    final ChatNotificationFactory section;

    ChatNotificationItem(ChatNotificationFactory section) {
        this.section = section;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
        AppPreferences.setNotificationChat(enabled);
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isNotificationChat();
    }

    /**
     * Reports disabled unless background or foreground notifications are on; with both off this
     * gives false, while the chat flag itself keeps its stored value.
     */
    @Override
    public boolean isEnabled() {
        return AppPreferences.isNotificationBackground() || AppPreferences.isNotificationForeground();
    }
}
