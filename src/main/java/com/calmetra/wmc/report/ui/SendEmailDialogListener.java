package com.calmetra.wmc.report.ui;

import obfuscated.DialogAction;
import obfuscated.LogSenderTask;

/**
 * Email entry of the send-logs dialog.
 */
class SendEmailDialogListener implements DialogAction {

    final SendFeedbackFragment fragment;

    SendEmailDialogListener(SendFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragmentManager) {

        // Mirrors the EMAIL case in FeedbackSendActionListener; change both together so the two paths
        // send alike.
        new LogSenderTask(fragment.getActivity()).setSubject(
                fragment.buildReportSubject()).setFooter(
                fragment.getInputText()).setIncludeDeviceInfo(
                false).setShowProgress(false).setFinishOnDone(
                true).execute();
    }
}
