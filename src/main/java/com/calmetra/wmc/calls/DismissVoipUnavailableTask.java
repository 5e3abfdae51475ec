/*
 * Timed task that logs a debug line and cancels the dialog tagged
 * dialog_fragment_call_voip_unavailable, which closes the unable-to-call notice once its timeout
 * has passed.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.DialogManager;

/*package*/ class DismissVoipUnavailableTask implements Runnable {

    final CallsManagerImpl manager;

    DismissVoipUnavailableTask(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ReportManagerAPI.debug("CallsManager", "dismiss unable to call dialog after timeout");
        DialogManager.cancelDialog("dialog_fragment_call_voip_unavailable");
    }
}
