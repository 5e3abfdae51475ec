/*
 * Places the external settings fragment in the settings layout's root frame on first creation,
 * then sets the action bar's options, themed icon and settings title.
 */
package com.calmetra.wmc.settings.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;

public class SettingsExternalActivity extends BaseActivity {

    public SettingsExternalActivity() {
        tag = "SettingsExternalActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);

        // On recreation the restored fragment is kept, while the action bar is set up on every
        // creation.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_fragment_root, new SettingsExternalFragment());
            ft.commit();
            executePendingTransitions(getSupportFragmentManager());
        }
        setupActionBar();
    }

    /**
     * Sets up the action bar of this screen
     */
    private void setupActionBar() {

        // The action bar must be part of settings_activity, set as content above.
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_actionbar);

        actionBar.setDisplayOptions(38);
        actionBar.setIcon(getThemeAttributeResourceId(R.attr.actionBarSettingsExternalIcon));
        actionBar.setTitle(R.string.dialog_settings);
    }
}
