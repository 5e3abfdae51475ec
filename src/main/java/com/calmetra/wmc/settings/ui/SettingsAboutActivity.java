/*
 * Hosts the about screen by adding its fragment to the window content and passing the launching
 * intent's extras as the fragment's arguments.
 */
package com.calmetra.wmc.settings.ui;

import android.os.Bundle;

import com.calmetra.wmc.BaseActivity;

public class SettingsAboutActivity extends BaseActivity {

    public SettingsAboutActivity() {
        tag = "SettingsAboutActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            SettingsAboutFragment fragment = new SettingsAboutFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
