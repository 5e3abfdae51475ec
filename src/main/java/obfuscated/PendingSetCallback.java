/*
 * Wraps a caller's settings set callback: on completion of the async set, the key is dropped from
 * the owning SettingsCache's pending set, then the response is passed on unchanged.
 */
package obfuscated;

import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

class PendingSetCallback implements SettingsAPI.SetAsyncSettingCallback {

    final SettingsCache owner;
    final String settingName;
    final SettingsAPI.SetAsyncSettingCallback callback;

    PendingSetCallback(SettingsCache owner, String settingName, SettingsAPI.SetAsyncSettingCallback callback) {
        this.owner = owner;
        this.settingName = settingName;
        this.callback = callback;
    }

    @Override
    public void onAsyncSettingSet(Settings.SettingId setting, AsyncSettingActionResponse actionResponse) {
        // Done before forwarding so a follow-up set for this key from the callback is not treated
        // as a duplicate.
        owner.pending.remove(settingName);
        callback.onAsyncSettingSet(setting, actionResponse);
    }

}
