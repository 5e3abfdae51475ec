/*
 * Dialog button action that removes its dialog and then, when a current activity exists, asks it
 * to terminate its activity service; with no current activity only the dialog closes.
 */
package com.calmetra.wmc.control;

import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.BaseActivity;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class ShowActivityAction implements DialogAction {
    final ControlManagerImpl manager;

    ShowActivityAction(ControlManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(DialogFragment fragment) {
        DialogManager.removeDialog(fragment);

        if (BaseActivity.getCurrentActivity() != null) {
            BaseActivity.getCurrentActivity().terminateActivityService();
        }
    }
}
