/*
 * Dialog button action that removes the dialog it belongs to and then asks ServiceManagerAPI to
 * reconfigure the service.
 */
package com.calmetra.wmc.control;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ServiceManagerAPI;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class ReconfigureAction implements DialogAction {
    final ControlManagerImpl manager;

    ReconfigureAction(ControlManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        ServiceManagerAPI.reconfigure();
    }
}
