package com.calmetra.wmc.settings;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.settings.ui.SettingsListFragment;

/**
 * Runs on the UI thread, after a successful alias update.
 */
class AliasRefreshRunnable implements Runnable
{
    final AliasPresenceCallback callback;

    AliasRefreshRunnable(AliasPresenceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Refresh the list
        callback.adapter.notifyDataSetChanged();

        // Notify setting list about configuration change to update user alias name in settings
        if (callback.fragment != null && callback.fragment instanceof SettingsListFragment && callback.adapter != null) {
            ReportManagerAPI.debug("SettingsInitializer", "update list settings to match new user alias");
            ((SettingsListFragment) callback.fragment).onConfigurationUpdated(null, false);
        }
    }
}
