/*
 * Hosts VoWifiListSettingsFragment in the content view and gives it the first chance to handle
 * key-up events.
 */
package com.calmetra.wmc.vowifi.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;

/**
 * Allows the user to configure the VoWiFi preferences for known networks
 */
public class VoWifiListSettingsActivity extends BaseActivity {

    public VoWifiListSettingsActivity() {
        tag = "VoWifiListSettingsActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vowifi_settings);

        // Only on a fresh start; after a restore the fragment manager brings back the earlier
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, VoWifiListSettingsFragment.newInstance()).commit();
        }

        executePendingTransitions(getSupportFragmentManager());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment fragment = getFragment();
        // A true return from the fragment consumes the key; otherwise default activity handling
        // runs.
        if (fragment != null && fragment.handleKeyUp(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private VoWifiListSettingsFragment getFragment() {
        // Returns null when no fragment sits in the content container.
        return (VoWifiListSettingsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
