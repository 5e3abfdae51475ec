/*
 * Stores the chosen default call app as an index into the option list. That index is read back for
 * both the summary and the selected position. Because the index itself is the stored preference,
 * the option list order must stay stable between runs.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

/**
 * The associated class for {@link DefaultCallAppSetting}.
 */
class DefaultCallAppListener extends ListItem.ListItemBehavior {

    final DefaultCallAppSetting owner;

    final List options;

    DefaultCallAppListener(DefaultCallAppSetting owner, List options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public String resolveSummary(SettingsItem item) {
        // The stored index is used directly as a list position, so its value must lie within the
        // options list.
        return (String) options.get(AppPreferences.getDefaultCallApp());
    }

    @Override
    protected void onItemSelected(final Fragment fragment, final BaseAdapter adapter, int which) {
        // Choosing option 2 records the current time as the last call timestamp; any other choice
        // stores -1.
        if (which == 2) {
            AppPreferences.setCsLastCallTimestamp(System.currentTimeMillis());
        } else {
            AppPreferences.setCsLastCallTimestamp(-1);
        }
        AppPreferences.setDefaultCallApp(which);

        // Redraws the adapter so the summary shows the new choice.
        SettingsBindings.refreshAdapterOnUi(fragment, adapter);
    }

    @Override
    public int getSelectedIndex() {
        return AppPreferences.getDefaultCallApp();
    }
}
