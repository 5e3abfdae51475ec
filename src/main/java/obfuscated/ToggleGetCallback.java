/*
 * Receives the asynchronous result of reading a toggle setting whose value is a pair of an on/off
 * flag and a URI. It sets the toggle's state from the flag and stores the whole pair in the shared
 * settings cache under the toggle's key. Both happen before the response result is looked at. Only
 * when handleResult returns false does it notify the listeners of the toggle's target setting, if
 * that setting exists, and then refresh the toggle through the given fragment and adapter.
 */
package obfuscated;

import android.support.v4.app.Fragment;
import android.util.Pair;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;
import com.calmetra.wmc.settings.SettingsManager;

class ToggleGetCallback implements SettingsAPI.GetAsyncSettingCallback {

    final ToggleItem.ToggleStatusAction toggleItem;
    final Fragment           fragment;
    final BaseAdapter        adapter;

    ToggleGetCallback(final ToggleItem.ToggleStatusAction toggleItem,
                      final Fragment fragment,
                      final BaseAdapter adapter) {
        this.toggleItem = toggleItem;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAsyncSettingGet(final Settings.SettingId settingId,
                                  final AsyncSettingActionResponse response,
                                  final Object value) {
        // The value must be a Pair; this cast does not check its element types.
        handleSettingResult(settingId, response, (Pair<Boolean, URI>) value);
    }

    public void handleSettingResult(final Settings.SettingId settingId,
                                    final AsyncSettingActionResponse response,
                                    final Pair<Boolean, URI> value) {
        // value.first and value.second are read here, so a null value throws before any state
        // changes.
        ReportManagerAPI.debug("AsyncToggleSettingForwardAction", "AsyncToggleSettingAction | " + toggleItem.settingKey + " | onAsyncSettingGet : " + response.getResult() + " | value: {" + value.first + "," + value.second + "}");
        toggleItem.setState(value.first);
        SettingsCacheHolder.getInstance().setUriSetting(toggleItem.settingKey, value);
        // When handleResult returns true, neither the target setting nor this toggle is refreshed
        // here.
        if (!toggleItem.handleResult(response.getResult(), fragment, true)) {
            final SettingsItem targetSetting = SettingsManager.getInstance().getSetting(toggleItem.targetId);
            if (targetSetting != null) {
                ReportManagerAPI.debug("AsyncToggleSettingForwardAction", "update target setting value: " + targetSetting);
                targetSetting.notifyListeners(fragment, adapter);
            }
            toggleItem.refresh(fragment, adapter);
        }
    }
}
