package com.calmetra.wmc.calls.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback object to handle the clear log dialog.
 */
class ClearLogDialogCallback implements DialogAction {

    final CallLogFragment fragment;

    ClearLogDialogCallback(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        // The dialog is removed and a debug line is logged under the fragment's TAG before
        // deleteSelectedCalls runs, so the log line comes first.
        DialogManager.removeDialog(dialog);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG,
                "Clearing Log...");
        fragment.deleteSelectedCalls();
    }
}
