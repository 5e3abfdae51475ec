/*
 * Shows the about screen. It inflates the settings_about layout, and once the activity exists it
 * fills in the app name and the version string and wires up the top action bar. The back action
 * uses AboutBackListener, which finishes the hosting activity.
 */
package com.calmetra.wmc.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Fragment that shows information about the application.
 *
 */
public class SettingsAboutFragment extends BaseFragment {
    /**
     * Constructor of the class.
     */
    public SettingsAboutFragment() {
        super();
        // Sets the inherited TAG field, which code such as ExternalMasterSwitchListener passes as
        // a log tag.
        TAG = "SettingsAboutFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the views are looked up through
        // getActivity() and getView().
        populateViews();
    }

    /**
     * Populate the views.
     */
    private void populateViews() {
        // With no activity attached, nothing is filled in and the action bar is not set up.
        if (getActivity() != null) {
            // Display app name
            TextView mTextViewName = (TextView) getActivity().findViewById(R.id.tv_about_name);
            mTextViewName.setText(R.string.app_name);
            // Display version with build
            String version = String.format("%s %s", getActivity().getString(R.string.setting_about_version), AppUtils.getVersionName());
            TextView mTextViewVersion = (TextView) getActivity().findViewById(R.id.tv_about_version);
            mTextViewVersion.setText(version);
            // Setup the action bar
            setupActionBar();
        }
    }

    /**
     * Setup the actionbar.
     */
    private void setupActionBar() {
        ActionBar actionbar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);
        actionbar.setBackAction(new ActionItem("Back").setTitle(getString(R.string.more_about)).setListener(new AboutBackListener(this)));
        actionbar.setDisplayOptions(3);
    }
}
