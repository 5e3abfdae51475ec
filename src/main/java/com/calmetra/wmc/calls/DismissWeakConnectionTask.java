/*
 * Timed task that logs a debug line and cancels the dialog tagged
 * dialog_fragment_call_weak_data_connection, which closes the weak-connection notice after its
 * timeout.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.DialogManager;

/*package*/ class DismissWeakConnectionTask implements Runnable {

    final CallsManagerImpl manager;

    DismissWeakConnectionTask(CallsManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ReportManagerAPI.debug("CallsManager", "dismiss weak data connection after timeout");
        DialogManager.cancelDialog("dialog_fragment_call_weak_data_connection");
    }
}
