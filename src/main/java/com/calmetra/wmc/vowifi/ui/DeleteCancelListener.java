package com.calmetra.wmc.vowifi.ui;

import android.support.v4.app.n;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DeleteCancelListener implements DialogAction {

    final VoWifiListSettingsFragment fragment;

    DeleteCancelListener(VoWifiListSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(n dialog) {
        // Only dismisses the dialog. The selection and edit mode stay as they were.
        DialogManager.removeDialog(dialog);
    }
}
