/*
 * Completes the asynchronous write started by CallBarringIntlExhcAction.onToggle. It logs the
 * result code and, when the owning action's handleResult does not take the result, refreshes every
 * row of the settings list.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;
import com.calmetra.wmc.settings.ui.SettingsListAdapter;

class CallBarringIntlExhcSetCallback implements SettingsAPI.SetAsyncSettingCallback {

    final CallBarringIntlExhcAction owner;
    final Fragment fragment;
    final BaseAdapter adapter;

    CallBarringIntlExhcSetCallback(CallBarringIntlExhcAction owner, Fragment fragment, BaseAdapter adapter) {
        this.owner = owner;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onAsyncSettingSet(Settings.SettingId settingId, AsyncSettingActionResponse response) {
        ReportManagerAPI.debug("SettingsInitializer",
                "AsyncToggleSettingAction | " + owner.settingKey + " | onStateChanged | onAsyncSettingSet " + response.getResult());
        // The adapter given to onToggle must be a SettingsListAdapter, or this cast throws
        // ClassCastException.
        if (!owner.handleResult(response.getResult(), fragment, true)) {
            ((SettingsListAdapter)adapter).refreshAll();
        }
    }
}
