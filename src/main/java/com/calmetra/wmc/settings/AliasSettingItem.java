/*
 * Backs the alias text setting. An edit writes the new alias into the user's own presence data and
 * pushes it through PresenceManager, whose answer goes to AliasPresenceCallback to refresh the
 * list. The value and summary shown are read from AppPreferences.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.TextItem;

class AliasSettingItem extends TextItem.TextSettingCallback
{
    final AliasSettingFactory factory;

    AliasSettingItem(AliasSettingFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onValueChanged(Fragment fragment, BaseAdapter adapter, String alias) {
        // Save new alias value
        ReportManagerAPI.debug("SettingsInitializer", "Setting alias as: " + alias);

        // Update presence
        PresenceData presenceData = PresenceManager.getInstance().getOwnPresenceData();
        // The presence object returned by getOwnPresenceData is changed in place and then handed
        // back for the update.
        presenceData.setAlias(alias);
        PresenceManager.getInstance().updateOwnPresenceData(
                presenceData,
                new AliasPresenceCallback(this, fragment, adapter));
    }

    @Override
    public String getSummary() {
        // Get current alias value
        String alias = AppPreferences.getStoredAlias();

        // Alias is valid?
        if (!TextUtils.isEmpty(alias)) {
            // A non-empty alias such as "Ann" fills the settings_alias_prefix format; a null or
            // empty alias falls through to the base summary.
            return WmcApplication.getContext().getResources().getString(R.string.settings_alias_prefix, alias);
        }

        return super.getSummary();
    }

    @Override
    public String getValue() {
        return AppPreferences.getStoredAlias();
    }
}
