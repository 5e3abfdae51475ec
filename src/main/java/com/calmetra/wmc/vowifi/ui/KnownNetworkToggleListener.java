/*
 * Handles taps on the connected-network row by flipping its checkbox and saving the new value for
 * the current SSID in the stored VoWifi whitelist. It then asks the fragment's controller to
 * re-evaluate the known-network state.
 */
package com.calmetra.wmc.vowifi.ui;

import android.view.View;
import android.widget.CheckBox;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.Map;

class KnownNetworkToggleListener implements View.OnClickListener {
    final VoWifiSettingsFragment fragment;

    KnownNetworkToggleListener(VoWifiSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((CheckBox) v.findViewById(R.id.cb_toggle)).setChecked(!((CheckBox) v.findViewById(R.id.cb_toggle)).isChecked());
        Map<String, Boolean> whitelist = AppPreferences.getVowifiWhitelist();
        // The SSID is used as the key exactly as DeviceUtils returns it, so tapping again for the
        // same network overwrites the earlier entry instead of adding a new one.
        whitelist.put(DeviceUtils.getWifiSsid(), ((CheckBox) v.findViewById(R.id.cb_toggle)).isChecked());
        AppPreferences.setVowifiWhitelist(whitelist);
        // This runs after the whitelist is saved, so the controller sees the new value.
        fragment.vowifiController.refreshKnownWifiState();
    }
}
