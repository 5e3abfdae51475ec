/*
 * Listens for broadcasts and logs each action. Only for the settings update-config action, matched
 * ignoring case, it clears any pending library initialization error dialog and makes the control
 * manager reload configuration from the path ConfigUtils gives for this context.
 */
package com.calmetra.wmc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.ConfigUtils;

import obfuscated.DialogManager;

/**
 * Broadcast receiver for the Settings intent
 */
class SettingsUpdateReceiver
        extends BroadcastReceiver {

    final JoynService service;

    SettingsUpdateReceiver(JoynService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Check action
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG,
                             "JoynService",
                             "Received Intent | Action=" + intent.getAction());

        // The string literal is the receiver of equalsIgnoreCase, so a broadcast with no action
        // simply fails the match instead of throwing.
        if ("com.singtel.wavee.release.settings.SETTINGS_UPDATE_CONFIG".equalsIgnoreCase(intent.getAction())) {
            // Cancel possible previous RCS-e initialization errors
            DialogManager.cancelDialog("COMLib initialization error");

            // Update configuration file
            ControlManager
                    .getInstance()
                    .loadConfig(ConfigUtils.getConfigPath(context));
        }
    }
}
