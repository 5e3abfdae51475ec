/*
 * Wraps a caller's settings get callback so that, when the async get completes, its key leaves the
 * owning SettingsCache's pending set before the caller is told, letting a later get for that key
 * go out.
 */
package obfuscated;

import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

class PendingGetCallback implements SettingsAPI.GetAsyncSettingCallback {

    final SettingsCache owner;
    final String settingName;
    final SettingsAPI.GetAsyncSettingCallback callback;

    PendingGetCallback(SettingsCache owner, String settingName, SettingsAPI.GetAsyncSettingCallback callback) {
        this.owner = owner;
        this.settingName = settingName;
        this.callback = callback;
    }

    @Override
    public void onAsyncSettingGet(Settings.SettingId setting, AsyncSettingActionResponse actionResponse, Object value) {
        // Removing first means a request for the same key made inside the forwarded callback is
        // not dropped as still pending.
        owner.pending.remove(settingName);
        callback.onAsyncSettingGet(setting, actionResponse, value);
    }
}
