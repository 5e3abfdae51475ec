/*
 * Refreshes the open call dialog once capabilities have arrived; CapabilitiesListener posts this
 * task to the UI thread.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

import obfuscated.CustomDialogFragment;
import obfuscated.DialogManager;

class CallDialogTask implements Runnable {

    final CapabilitiesListener listener;

    CallDialogTask(CapabilitiesListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The dialog is looked up again by id because it may have been closed meanwhile, and then
        // nothing is rebuilt.
        CustomDialogFragment dialog = DialogManager.getDialogById("Call from chat");
        if (dialog == null) {
            ReportManagerAPI.debug(listener.owner.TAG, "dialog already dismissed");
        } else {
            List callOptions = listener.owner.getCallOptions(listener.uri, false);

            // Options are recomputed for the listener's URI, and the rebuilt parameters replace
            // the dialog's current ones in place.
            dialog.onParamsUpdated(listener.owner.buildCallDialog(callOptions).build());
        }
    }
}
