package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.TextItem;

class MmsApnMmscAddressListener extends TextItem.TextSettingCallback {

    final MmsApnMmscAddressItem owner;

    MmsApnMmscAddressListener(MmsApnMmscAddressItem owner) {
        this.owner = owner;
    }

    @Override
    public String getValue() {
        return AppPreferences.getMmscUrl();
    }

    @Override
    public boolean isEnabled() {
        // Editable only with manual MMS settings on and the SIM ready, the same SIM test as the
        // manual config toggle.
        return AppPreferences.isMmsUserSettings() && DeviceUtils.isSimReady();
    }

    @Override
    public void onValueChanged(Fragment fragment, BaseAdapter adapter, String value) {
        // Stored as given; no format check happens here.
        AppPreferences.setMmscUrl(value);
    }
}
