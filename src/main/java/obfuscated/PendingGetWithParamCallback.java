/*
 * Used by SettingsCache for gets that take a parameter: when the async get completes, the key is
 * removed from the owner's pending set and only then is the caller's callback run with the
 * setting, response and value.
 */
package obfuscated;

import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

class PendingGetWithParamCallback implements SettingsAPI.GetAsyncSettingCallback {

    final SettingsCache owner;
    final String settingName;
    final SettingsAPI.GetAsyncSettingCallback callback;

    PendingGetWithParamCallback(SettingsCache owner, String settingName, SettingsAPI.GetAsyncSettingCallback callback) {
        this.owner = owner;
        this.settingName = settingName;
        this.callback = callback;
    }

    @Override
    public void onAsyncSettingGet(Settings.SettingId setting, AsyncSettingActionResponse actionResponse, Object value) {
        // Key removal comes first so a new request from inside the caller's callback is accepted
        // rather than skipped.
        owner.pending.remove(settingName);
        callback.onAsyncSettingGet(setting, actionResponse, value);
    }
}
