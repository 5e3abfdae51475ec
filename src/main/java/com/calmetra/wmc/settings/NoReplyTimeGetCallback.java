/*
 * Applies an asynchronously read no-reply time to the owning CallForwardingNoReplyTimeAction.
 * Values from 5 to 180 seconds are shown as text, while anything else clears the text. The row is
 * then refreshed unless handleResult takes the result.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

class NoReplyTimeGetCallback implements SettingsAPI.GetAsyncSettingCallback {

    final CallForwardingNoReplyTimeAction owner;
    final Fragment fragment;
    final BaseAdapter adapter;

    NoReplyTimeGetCallback(CallForwardingNoReplyTimeAction owner, Fragment fragment, BaseAdapter adapter) {
        this.owner = owner;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onAsyncSettingGet(Settings.SettingId settingId, final AsyncSettingActionResponse response, Object data) {
        // The payload is cast to Integer, so a payload of another type throws ClassCastException.
        applyNoReplyTime(settingId, response, (Integer) data);
    }

    public void applyNoReplyTime(Settings.SettingId settingId, final AsyncSettingActionResponse response, Integer data) {
        ReportManagerAPI.debug("SettingsInitializer",
                "AsyncToggleSettingAction | " + owner.key + " | onAsyncSettingGet : " + response.getResult() + " | noReplyTime: " + data);
        // These are the same bounds the action enforces on input. Trace: 20 becomes "20"; 4, 181
        // or a null payload become null text.
        if (data == null
                || data < 5
                || data > 180) {
            owner.applyText(null);
        } else {
            owner.applyText(String.valueOf(data));
        }
        // The text is applied before the result is checked, so an error result still leaves the
        // new or cleared text in place.
        if (!owner.handleResult(response.getResult(), fragment, true)) {
            owner.refreshRow(fragment, adapter);
        }
    }
}
