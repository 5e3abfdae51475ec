/*
 * Handles the action of the dialog warning that the app is installed on the SD card. It drops the
 * dialog from the dialog manager, starts the service's library initialization, then opens the
 * system settings page for this package.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback that will do some processing after the "application installed on SDCard" feature
 * dialog is open.
 */
class AppDetailsOpenListener
        implements DialogAction {

    final JoynService service;

    AppDetailsOpenListener(JoynService service) {
        super();
        this.service = service;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // Remove dialog from manager
        DialogManager.removeDialog(dialog);

        // Show App info after user dismisses dialog
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG,
                             "JoynService",
                             "Application installed on SDCard: Opening application details");
        // Initialization runs before the settings launch, so it still happens if opening the
        // settings page fails.
        service.initComlib();

        try {
            WmcApplication.getContext().startActivity(
                    IntentCreator.HomeIntents.createAppSettingsIntent(WmcApplication.getContext()
                                                                              .getPackageName()));
        } catch (Exception e) {
            // Any failure to start the settings activity is only logged; by then the dialog is
            // already removed and initialization already begun.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG,
                                 "JoynService",
                                 "Unable to open application details view. " + e.toString());
        }
    }
}
