/*
 * Fragment provider that builds a new SettingsListFragment on each call, with an empty string as
 * its parent id argument.
 */
package com.calmetra.wmc.settings.ui;

import android.support.v4.app.Fragment;

class SettingsListFragmentFactory implements FragmentProvider {
    final SettingsFragment settingsFragment;

    SettingsListFragmentFactory(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public Fragment createFragment() {
        return SettingsListFragment.newInstance("");
    }
}
