/*
 * Drives the master service switch. With more than one client present, it queues a warning dialog
 * and stores the switch as off. Otherwise it stores the requested state, clears the upgrade lock
 * and asks ControlManager to register or unregister the session.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.MultipleClients;

import obfuscated.DialogManager;
import obfuscated.ToggleItem;

/**
 * The associated class for {@link RcseServiceSetting}.
 */
class RcseServiceListener extends ToggleItem.ToggleSettingCallback {

    final RcseServiceSetting owner;

    RcseServiceListener(RcseServiceSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(Fragment fragment, BaseAdapter adapter, boolean isChecked) {
        boolean hasMultipleClients = MultipleClients.hasMultipleClients();

        // In this branch isChecked is not consulted: the switch is stored as off and no register
        // or unregister request is made.
        if (hasMultipleClients) {
            DialogManager.enqueue(MultipleClients.createMultipleClientsDialog(fragment.getActivity(), false));
            AppPreferences.setMasterSwitchEnabled(false);
        } else {
            // Store the service state:
            AppPreferences.setMasterSwitchEnabled(isChecked);
            AppPreferences.setAppUpgradeLocked(false);

            // Register or unregister the session:
            if (isChecked) {
                ReportManagerAPI.debug("SettingsInitializer", "request register session from master switch");
                ControlManager.getInstance().requestRegisterSession();
            } else {
                ControlManager.getInstance().requestUnregister();
            }
        }
    }

    @Override
    public boolean isChecked() {
        // Reads the RCSE enabled preference rather than the master switch value written in
        // onToggle.
        return AppPreferences.isRcseEnabled();
    }
}
