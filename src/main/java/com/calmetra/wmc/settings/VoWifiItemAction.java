/*
 * Opens the VoWifi settings page inside the settings screen on every device type, keyed by
 * VoWifiSettingsFragment's simple class name. The page comes from a VowifiSettingProvider built
 * with this action.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.settings.ui.SettingsFragment;
import com.calmetra.wmc.vowifi.ui.VoWifiSettingsFragment;

import obfuscated.CustomItem;

class VoWifiItemAction extends CustomItem.CustomItemBehavior {

    final VoWifiItemFactory factory;

    VoWifiItemAction(VoWifiItemFactory factory) {
        this.factory = factory;
    }

    @Override
    protected void onCustomBind(final Fragment fragment,
                                final BaseAdapter adapter,
                                final CustomItem item) {
        SettingsFragment.setSettingsFragment(fragment,
                VoWifiSettingsFragment.class.getSimpleName(),
                new VowifiSettingProvider(this));
    }
}
