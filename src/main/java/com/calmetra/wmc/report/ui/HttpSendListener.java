/*
 * Handler for the HTTP item of ReportIssueFragment's send-options dialog. It starts a
 * FeedbackReportTask with the trimmed message and the phone-data checkbox state, as
 * SendActionListener's HTTP case does.
 */
package com.calmetra.wmc.report.ui;

import obfuscated.DialogAction;
import obfuscated.FeedbackReportTask;

class HttpSendListener implements DialogAction {
    final ReportIssueFragment fragment;

    HttpSendListener(ReportIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        new FeedbackReportTask(fragment.getActivity(), fragment.getMessageText(), fragment.isPhoneDataChecked())
            .execute();
    }
}
