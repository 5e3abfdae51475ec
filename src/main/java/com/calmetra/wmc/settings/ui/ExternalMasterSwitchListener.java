/*
 * Toggle callback for the external RCSE switch that saves the master-switch preference and asks
 * the control manager to register or unregister the session. When enableRcseIfAvailable reports
 * that a multiple-clients dialog is being shown, the switch is stored as off and no session
 * request is made.
 */
package com.calmetra.wmc.settings.ui;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.AppPreferences;

import obfuscated.ToggleItem;

class ExternalMasterSwitchListener extends ToggleItem.ToggleSettingCallback {
    final SettingsExternalFragment externalFragment;

    ExternalMasterSwitchListener(SettingsExternalFragment settingsExternalFragment) {
        super();
        externalFragment = settingsExternalFragment;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean enable) {
        // This call enqueues the multiple-clients dialog itself when several clients are present,
        // so it is not only a check.
        if (externalFragment.enableRcseIfAvailable(fragment.getActivity())) {
            AppPreferences.setMasterSwitchEnabled(false);
        } else {
            // Save the flag state
            AppPreferences.setMasterSwitchEnabled(enable);
            if (enable) {
                ReportManagerAPI.debug(externalFragment.TAG, "request register session from external master switch");
                // Request register session
                ControlManager.getInstance().requestRegisterSession();
            } else
                // Request unregister session
                ControlManager.getInstance().requestUnregister();
        }
    }

    @Override
    public boolean isChecked() {
        return AppPreferences.isRcseEnabled();
    }
}
