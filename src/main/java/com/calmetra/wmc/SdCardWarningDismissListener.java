package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback that will do some processing after warning dialog is dismissed.
 */
class SdCardWarningDismissListener
        implements DialogAction {

    final JoynService service;

    SdCardWarningDismissListener(JoynService service) {
        super();
        this.service = service;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // Remove dialog from manager
        DialogManager.removeDialog(dialog);

        // Close dialog after user dismisses it
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG,
                             "JoynService",
                             "Application installed on SDCard: User has ignored and dismissed 'Installed on SDCard warning' dialog");
        // Dismissing the warning still initializes the library, just as opening the app details
        // does, so the warning never blocks startup.
        service.initComlib();
    }
}
