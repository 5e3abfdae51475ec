/*
 * Keeps the undelivered message notification flag in AppPreferences: each toggle writes it, and
 * the checked state reads it. Unlike the chat toggles, its enabled state does not depend on the
 * background or foreground flags.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class UndeliveredNotificationItem extends ToggleItem.ToggleSettingCallback
{
    final UndeliveredNotificationFactory section;

    UndeliveredNotificationItem(UndeliveredNotificationFactory section) {
        this.section = section;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
        AppPreferences.setUndeliveredMessagesNotification(enabled);
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isUndeliveredMessagesNotification();
    }
}
