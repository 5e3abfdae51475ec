/*
 * Takes the asynchronous read started by CallBarringIntlExhcAction.onReset. It logs the result and
 * value, stores the value on the owning action, and reloads the row when the owner's handleResult
 * does not take the result.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

class CallBarringIntlExhcGetCallback implements SettingsAPI.GetAsyncSettingCallback {

    final CallBarringIntlExhcAction owner;
    final Fragment fragment;
    final BaseAdapter adapter;

    CallBarringIntlExhcGetCallback(CallBarringIntlExhcAction owner, Fragment fragment, BaseAdapter adapter) {
        this.owner = owner;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onAsyncSettingGet(Settings.SettingId settingId, final AsyncSettingActionResponse response, Object data) {
        // The payload is cast to Boolean, so any payload of another type throws ClassCastException
        // here.
        applyToggleValue(settingId, response, (Boolean) data);
    }

    public void applyToggleValue(Settings.SettingId settingId, final AsyncSettingActionResponse response, Boolean data) {
        ReportManagerAPI.debug("SettingsInitializer",
                "AsyncToggleSettingAction | " + owner.settingKey + " | onAsyncSettingGet : " + response.getResult() + " | enabled: " + data);
        // The value is stored before the result code is checked, so it is set whatever the result.
        owner.setState(data);
        // A false return from handleResult passes control to reloadState, with the same fragment
        // and adapter that the reset supplied.
        if (!owner.handleResult(response.getResult(), fragment, true)) {
            owner.reloadState(fragment, adapter);
        }
    }
}
