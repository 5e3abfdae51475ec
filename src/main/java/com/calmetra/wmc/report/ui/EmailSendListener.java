/*
 * Handler for the email item of the send-options dialog that ReportIssueFragment shows in
 * HTTP_AND_EMAIL mode.
 */
package com.calmetra.wmc.report.ui;

import obfuscated.DialogAction;
import obfuscated.LogSenderTask;

class EmailSendListener implements DialogAction {
    final ReportIssueFragment fragment;

    EmailSendListener(ReportIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Same task setup as the EMAIL case of SendActionListener, with subject, trimmed message
        // and checkbox state read from the fragment.
        new LogSenderTask(fragment.getActivity())
            .setSubject(fragment.buildEmailSubject())
            .setFooter(fragment.getMessageText())
            .setIncludeDeviceInfo(true)
            .setShowProgress(fragment.isPhoneDataChecked())
            .setFinishOnDone(true).execute();
    }
}
