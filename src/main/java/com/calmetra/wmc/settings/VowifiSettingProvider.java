/*
 * Supplies the VoWiFi settings screen as a fragment, instead of building a settings item as the
 * other providers do.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;

import com.calmetra.wmc.settings.ui.FragmentProvider;
import com.calmetra.wmc.vowifi.ui.VoWifiSettingsFragment;

/**
 * VoWiFi setting provider.
 *
 */
class VowifiSettingProvider implements FragmentProvider {

    /**
     * Constructor
     */
    VowifiSettingProvider(final VoWifiItemAction factory) {
    }

    @Override
    public Fragment createFragment() {
        // Each call makes a new fragment instance.
        return VoWifiSettingsFragment.newInstance();
    }

}
