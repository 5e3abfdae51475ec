/*
 * Binds the foreground notification toggle to its stored AppPreferences flag, writing it on each
 * toggle and reading it for the checked state. Together with the background flag, it enables the
 * chat-related toggles.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class ForegroundNotificationItem extends ToggleItem.ToggleSettingCallback
{
    final ForegroundNotificationFactory section;

    ForegroundNotificationItem(ForegroundNotificationFactory section) {
        this.section = section;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
        AppPreferences.setNotificationForeground(enabled);
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isNotificationForeground();
    }
}
