/*
 * Backs the filtered NAB toggle with a stored preference. The checked state is read from
 * AppPreferences each time, and a toggle writes it straight back without redrawing the adapter.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

/**
 * The associated class for {@link FilteredNabSetting}.
 */
class FilteredNabToggleListener extends ToggleItem.ToggleSettingCallback {

    final FilteredNabSetting owner;

    FilteredNabToggleListener(FilteredNabSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(final Fragment fragment, final BaseAdapter adapter, boolean isChecked) {
        AppPreferences.setFilteredNabPrimary(isChecked);
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isFilteredNabPrimary();
    }
}
