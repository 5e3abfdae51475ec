/*
 * Shows one level of the settings tree, given by the parent setting id extra of the launching
 * intent. Without that extra the activity finishes at once. On first creation the list fragment is
 * built from the intent and placed in its frame. The action bar's back item is titled after the
 * parent setting and finishes the activity. Key-up events go to the list fragment first, and the
 * activity's default handling runs only when the fragment does not consume them.
 */
package com.calmetra.wmc.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.settings.SettingsManager;

import obfuscated.SettingsItem;

/**
 * This activity is used for settings list
 */
public class SettingsListActivity extends BaseActivity {

    public SettingsListActivity() {
        tag = "SettingsListActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_list_activity);

        // configuration is mandatory
        if (getIntent().hasExtra("com.singtel.wavee.release.intent.extra.EXTRA_SETTINGS_PARENT_ID") == false) {
            // With no parent id there is nothing to list; the return stops the fragment and action
            // bar from being set up.
            finish();
            return;
        }

        // Restored state already holds the fragment, so it is only created on first launch.
        if (savedInstanceState == null) {
            SettingsListFragment fragment = SettingsListFragment.newInstance(getIntent());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_list_fragment, fragment);
            ft.commit();
            executePendingTransitions(getSupportFragmentManager());
        }
        setupActionBar();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The lookup can be null, e.g. before the fragment is attached, so the check comes before
        // delegating.
        if (getListFragment() != null
                && getListFragment().handleKeyUp(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sets up the action bar of this screen
     */
    private void setupActionBar() {

        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_actionbar);

        // The null check lets a layout without an action bar still load.
        if (actionBar != null) {
            actionBar.setDisplayOptions(35);
            actionBar.setBackAction(new ActionItem("Back").setTitle(getParentSettingTitle())
                    .setListener(new FinishActivityListener(
                            SettingsListActivity.this)));
        }
    }

    /**
     * Gets the title of the parent setting given in the intent
     *
     * @return the title of the parent setting, or the default settings title
     */
    private String getParentSettingTitle() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("com.singtel.wavee.release.intent.extra.EXTRA_SETTINGS_PARENT_ID");

        SettingsItem parentSettingsItem = SettingsManager.getInstance().getSetting(id);
        // The parent's behavior resolves its title; if the manager has no setting for the id, the
        // generic settings title is used instead.
        return parentSettingsItem != null ? parentSettingsItem.getBehavior().resolveTitle(parentSettingsItem)
                : getString(R.string.dialog_settings);
    }

    /**
     * Gets the settings list fragment shown by this activity
     *
     * @return The settings list fragment
     */
    private SettingsListFragment getListFragment() {
        // The cast assumes the frame only ever holds a SettingsListFragment; an empty frame yields
        // null.
        return (SettingsListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_list_fragment);
    }
}
