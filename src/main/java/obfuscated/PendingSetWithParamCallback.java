/*
 * Used by SettingsCache for sets that take a parameter: the async set's completion clears the key
 * from the owner's pending set and then forwards the setting and response to the caller.
 */
package obfuscated;

import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

class PendingSetWithParamCallback implements SettingsAPI.SetAsyncSettingCallback {

    final SettingsCache owner;
    final String settingName;
    final SettingsAPI.SetAsyncSettingCallback callback;

    PendingSetWithParamCallback(SettingsCache owner, String settingName, SettingsAPI.SetAsyncSettingCallback callback) {
        this.owner = owner;
        this.settingName = settingName;
        this.callback = callback;
    }

    @Override
    public void onAsyncSettingSet(Settings.SettingId setting, AsyncSettingActionResponse actionResponse) {
        // Clearing first lets the caller's callback start another request for the same key.
        owner.pending.remove(settingName);
        callback.onAsyncSettingSet(setting, actionResponse);
    }
}
