/*
 * Binds a toggle row directly to the app preference for sending chat displayed notifications.
 * Switching writes the preference at once, and the checked state is read back from the same
 * preference on each call, with no asynchronous request.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class NotificationDisplayedChatToggleListener extends ToggleItem.ToggleSettingCallback {

    final NotificationDisplayedChatFactory owner;

    NotificationDisplayedChatToggleListener(NotificationDisplayedChatFactory owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
        AppPreferences.setImSendDisplayNotification(enabled);
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isImSendDisplayNotification();
    }
}
