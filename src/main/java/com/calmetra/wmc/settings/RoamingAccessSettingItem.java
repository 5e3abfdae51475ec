/*
 * Converts between list positions and stored roaming access values using the ordered choices built
 * by RoamingAccessSettingFactory. The setting is enabled only while RCSE is enabled in
 * AppPreferences.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

class RoamingAccessSettingItem extends ListItem.ListItemBehavior
{
    final RoamingAccessSettingFactory section;
    final List choices;

    RoamingAccessSettingItem(RoamingAccessSettingFactory section, List choices) {
        this.section = section;
        this.choices = choices;
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter adapter, int which) {
        // Save value of roaming preference
        AppPreferences.setRoamingAccess((AppSettingsDefault.RoamingAccess) choices.get(which));
    }

    @Override
    public int getSelectedIndex() {
        // Get index of the current value
        AppSettingsDefault.RoamingAccess access = AppPreferences.getRoamingAccess();
        // ALWAYS_ASK gives index 2; a stored value not among the three choices gives -1 from
        // indexOf.
        return choices.indexOf(access);
    }

    @Override
    public boolean isEnabled() {
        return AppPreferences.isRcseEnabled();
    }
}
