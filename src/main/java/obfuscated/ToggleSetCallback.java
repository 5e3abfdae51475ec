/*
 * Receives the outcome of writing a toggle setting asynchronously. Any result other than SUCCESS
 * is passed to the toggle's handleResult. In every case the adapter, which must be a
 * SettingsListAdapter, then refreshes all rows.
 */
package obfuscated;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;
import com.calmetra.wmc.settings.ui.SettingsListAdapter;

class ToggleSetCallback implements SettingsAPI.SetAsyncSettingCallback {

    final ToggleItem.ToggleStatusAction toggleItem;
    final Fragment           fragment;
    final BaseAdapter        adapter;

    ToggleSetCallback(final ToggleItem.ToggleStatusAction toggleItem,
                      final Fragment fragment,
                      final BaseAdapter adapter) {
        this.toggleItem = toggleItem;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onAsyncSettingSet(final Settings.SettingId settingId,
                                  final AsyncSettingActionResponse response) {
        ReportManagerAPI.debug("AsyncToggleSettingForwardAction", "AsyncToggleSettingAction | " + toggleItem.settingKey + " | onStateChanged | onAsyncSettingSet " + response.getResult());
        // The if statement has no braces, so it covers only the handleResult call; refreshAll runs
        // after success as well. handleResult's return value is not used here, unlike in the get
        // callback.
        if (response.getResult() != AsyncSettingActionResponse.Result.SUCCESS)
            toggleItem.handleResult(response.getResult(), fragment, true);
        ((SettingsListAdapter)adapter).refreshAll();
    }
}
