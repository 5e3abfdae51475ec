/*
 * Handles the asynchronous read of a boolean setting for a CallBarringOutgoingInternationalItem.
 * It logs the result code, stores the value on the item, and reloads the row when the item's
 * handleResult does not take the result.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

class ToggleGetCallback implements SettingsAPI.GetAsyncSettingCallback {

    final CallBarringOutgoingInternationalItem owner;
    final Fragment fragment;
    final BaseAdapter adapter;

    ToggleGetCallback(CallBarringOutgoingInternationalItem owner, Fragment fragment, BaseAdapter adapter) {
        this.owner = owner;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onAsyncSettingGet(Settings.SettingId settingId, final AsyncSettingActionResponse response, Object data) {
        // The payload must be a Boolean or null. Any other type throws ClassCastException here.
        applyToggleValue(settingId, response, (Boolean) data);
    }

    public void applyToggleValue(Settings.SettingId settingId, final AsyncSettingActionResponse response, Boolean data) {
        ReportManagerAPI.debug("SettingsInitializer",
                "AsyncToggleSettingAction | " + owner.settingKey + " | onAsyncSettingGet : " + response.getResult());
        // The state is stored before the result code is checked, so it is set even when the result
        // is an error.
        owner.setState(data);
        // If handleResult returns false, reloadState is called with the fragment and adapter
        // captured when the callback was created.
        if (!owner.handleResult(response.getResult(), fragment, true)) {
            owner.reloadState(fragment, adapter);
        }
    }
}
