/*
 * Toggle behavior for the international-exhc call-barring row. Flipping the switch writes the new
 * value asynchronously through the shared settings cache, and a reset reads the value back. Each
 * request gets a new callback bound to the fragment and adapter that started it.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.api.settings.Settings;

import obfuscated.SettingsCacheHolder;
import obfuscated.ToggleItem;

class CallBarringIntlExhcAction extends ToggleItem.ToggleBehavior {

    final CallBarringIntlExhcFactory factory;

    CallBarringIntlExhcAction(CallBarringIntlExhcFactory factory, String key) {
        super(key);
        this.factory = factory;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enabled) {
        super.onToggle(fragment, adapter, enabled);
        // The superclass handler runs first, then the write is sent. The outcome arrives in
        // CallBarringIntlExhcSetCallback, and a reset's read arrives in
        // CallBarringIntlExhcGetCallback.
        SettingsCacheHolder.getInstance().setAsyncSetting(
                settingKey,
                Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL_EXHC,
                new CallBarringIntlExhcSetCallback(this, fragment, adapter),
                enabled);
    }

    @Override
    public void onReset(Fragment fragment, BaseAdapter adapter) {
        super.onReset(fragment, adapter);
        SettingsCacheHolder.getInstance().getAsyncSetting(
                settingKey,
                Settings.SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL_EXHC,
                new CallBarringIntlExhcGetCallback(this, fragment, adapter));
    }
}
