/*
 * Text behavior for the no-reply forwarding time. An edited value is parsed and range-checked
 * before it is written through the settings cache, and a reset reads the stored value back.
 * Rejected input is reported through handleResult with ERROR_INVALID_NO_REPLY_TIME and is never
 * sent. Accepted writes finish in NoReplyTimeSetCallback, and reads finish in
 * NoReplyTimeGetCallback.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.settings.Settings;

import obfuscated.CallUtils;
import obfuscated.SettingsCacheHolder;
import obfuscated.TextItem;

class CallForwardingNoReplyTimeAction extends TextItem.TextAction {

    final CallForwardingNoReplyTimeFactory factory;

    CallForwardingNoReplyTimeAction(CallForwardingNoReplyTimeFactory factory, String key) {
        super(key);
        this.factory = factory;
    }

    @Override
    public void onValueChanged(Fragment fragment, BaseAdapter adapter, String text) {
        int readValue;
        try {
            // Trace: "30" passes; "4" and "181" parse but fail the range check; "", "abc" and
            // "12.5" throw NumberFormatException.
            readValue = Integer.parseInt(text);
            // the no-reply time must lie between 5 and 180 seconds
            if (readValue < 5 || readValue > 180) {
                handleResult(CallUtils.SupplementaryServicesHelper.SupplementaryResult.ERROR_INVALID_NO_REPLY_TIME, fragment, false);
                return;
            }
        } catch (NumberFormatException e) {
            ReportManagerAPI.warn("SettingsInitializer",
                    "AsyncTextSettingAction | " + key + " | onTextChanged |  NumberFormatException : '" + text + "'");
            // Unparsable text gets the same error result as out-of-range text, and the method
            // returns before anything is sent.
            handleResult(CallUtils.SupplementaryServicesHelper.SupplementaryResult.ERROR_INVALID_NO_REPLY_TIME, fragment, false);
            return;
        }
        // The superclass handler runs only for accepted values. The parsed int, not the raw text,
        // is what gets written.
        super.onValueChanged(fragment, adapter, text);
        SettingsCacheHolder.getInstance().setAsyncSetting(
                key,
                Settings.SUPPSERVICESSETTINGS_CALL_FORWARGING_NO_REPLY_TIME,
                new NoReplyTimeSetCallback(this, fragment, adapter),
                readValue);
    }

    @Override
    public void onReset(Fragment fragment, BaseAdapter adapter) {
        super.onReset(fragment, adapter);
        SettingsCacheHolder.getInstance().getAsyncSetting(
                key,
                Settings.SUPPSERVICESSETTINGS_CALL_FORWARGING_NO_REPLY_TIME,
                new NoReplyTimeGetCallback(this, fragment, adapter));
    }

    @Override
    public String getId() {
        // A non-empty id gets " seconds" appended, so "30" becomes "30 seconds". A null or empty
        // id returns null.
        return (!TextUtils.isEmpty(super.getId()) ? (super.getId() + " seconds") : null);
    }
}
