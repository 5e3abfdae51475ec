package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.ToggleItem;

/**
 * Reads and writes the manual MMS flag, which also gates editing of the MMSC address.
 */
class MmsApnManualConfigListener extends ToggleItem.ToggleSettingCallback {

    final MmsApnManualConfigItem owner;

    MmsApnManualConfigListener(MmsApnManualConfigItem owner) {
        this.owner = owner;
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isMmsUserSettings();
    }

    @Override
    public boolean isEnabled() {
        // Disabled until the SIM is ready, so the flag cannot be changed before then.
        return DeviceUtils.isSimReady();
    }

    @Override
    protected void onToggle(Fragment fragment, BaseAdapter adapter, boolean state) {
        AppPreferences.setMmsUserSettings(state);
    }
}
