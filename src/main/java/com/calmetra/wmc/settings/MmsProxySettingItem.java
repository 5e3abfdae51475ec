/*
 * Maps the MMS proxy text field onto the proxy host stored in AppPreferences. The entered text is
 * saved exactly as given, with no checks here.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.TextItem;

class MmsProxySettingItem extends TextItem.TextSettingCallback
{
    final MmsProxySettingFactory factory;

    MmsProxySettingItem(MmsProxySettingFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onValueChanged(Fragment fragment, BaseAdapter adapter, String value) {
        AppPreferences.setMmsProxyHost(value);
    }

    @Override
    public String getValue() {
        return AppPreferences.getMmsProxyHost();
    }

    /**
     * Editable only while user MMS settings are selected and the SIM reports ready; either one
     * being false disables the field.
     */
    @Override
    public boolean isEnabled() {
        return AppPreferences.isMmsUserSettings() && DeviceUtils.isSimReady();
    }
}
