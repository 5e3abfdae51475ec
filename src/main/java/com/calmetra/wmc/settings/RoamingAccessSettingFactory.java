/*
 * Builds the roaming access list setting by pairing three fixed RoamingAccess values with a string
 * array's labels, position by position. The labels become the displayed options, and the values
 * go, in the same order, to RoamingAccessSettingItem.
 */
package com.calmetra.wmc.settings;

import android.content.res.Resources;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.calmetra.wmc.WmcApplication;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

final class RoamingAccessSettingFactory implements SettingsManagerImpl.SettingFactory
{
    @Override
    public SettingsItem createSetting() {

        // Get array of labels
        Resources resources = WmcApplication.getContext().getResources();
        // The array must hold at least three labels, ordered deny, allow, always ask, or the loop
        // below reads past its end.
        String[] labels = resources.getStringArray(R.array.setting_general_roaming_hint);
        AppSettingsDefault.RoamingAccess[] roamingOptions = new AppSettingsDefault.RoamingAccess[]{
                AppSettingsDefault.RoamingAccess.ROAMING_ACCESS_DENY,
                AppSettingsDefault.RoamingAccess.ROAMING_ACCESS_ALLOW,
                AppSettingsDefault.RoamingAccess.ROAMING_ACCESS_ALWAYS_ASK
        };

        // Create lists of the options and their labels
        List<AppSettingsDefault.RoamingAccess> roamingOptionsWithLabel = new ArrayList<>();
        List<String> labelsWithOption = new ArrayList<>();
        // Position i means the same choice in both lists: option 1 shows labels[1] and maps to
        // ROAMING_ACCESS_ALLOW.
        for (int i = 0; i < roamingOptions.length; i++) {
            // add the current access
            roamingOptionsWithLabel.add(roamingOptions[i]);

            // Add label for the current access
            labelsWithOption.add(labels[i]);
        }

        return new ListItem()
                .setId("setting_rcse_service_while_roaming")
                .setOptions(labelsWithOption)
                .setBehavior(new RoamingAccessSettingItem(this, roamingOptionsWithLabel));
    }
}
