/*
 * Send action of ReportIssueFragment's action bar: it dispatches on the fragment's sendMode to the
 * email task, the HTTP task or the choice dialog.
 */
package com.calmetra.wmc.report.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

import obfuscated.FeedbackReportTask;
import obfuscated.LogSenderTask;

class SendActionListener implements ActionItem.OnActionListener {


    final ReportIssueFragment fragment;

    SendActionListener(ReportIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        switch (fragment.sendMode) {
            case EMAIL:
                // Same setup as EmailSendListener: subject from buildEmailSubject, trimmed message
                // as footer, device info on, and setFinishOnDone(true).
                new LogSenderTask(fragment.getActivity())
                    .setSubject(fragment.buildEmailSubject())
                    .setFooter(fragment.getMessageText())
                    .setIncludeDeviceInfo(true)
                    .setShowProgress(fragment.isPhoneDataChecked())
                    .setFinishOnDone(true).execute();
                break;
            case HTTP:
                new FeedbackReportTask(fragment.getActivity(), fragment.getMessageText(), fragment.isPhoneDataChecked())
                    .execute();
                break;
            case HTTP_AND_EMAIL:
                // Both channels are allowed, so the user picks one; the dialog items run
                // EmailSendListener or HttpSendListener.
                fragment.showSendOptionsDialog();
                break;
            // Any other mode leaves the tap with no effect.
            default:
                break;
        }
    }
}
