/*
 * Handles taps on the ask-to-enable row by flipping its checkbox and saving the new checked state
 * as the VoWifi notification preference.
 */
package com.calmetra.wmc.vowifi.ui;

import android.view.View;
import android.widget.CheckBox;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppPreferences;

class WifiToggleClickListener implements View.OnClickListener {
    final VoWifiSettingsFragment fragment;

    WifiToggleClickListener(VoWifiSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((CheckBox) v.findViewById(R.id.cb_toggle)).setChecked(!((CheckBox) v.findViewById(R.id.cb_toggle)).isChecked());
        // The checkbox is read after it is flipped, so the saved value is the new state.
        AppPreferences.setVowifiNotificationsEnabled(((CheckBox) v.findViewById(R.id.cb_toggle)).isChecked());
    }
}
