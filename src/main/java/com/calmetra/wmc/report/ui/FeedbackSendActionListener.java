/*
 * Handles a press on the action-bar Send item by switching on the fragment's sendMode, which is
 * read once in onActivityCreated. EMAIL and HTTP start a sender task at once with the trimmed
 * input text, while HTTP_AND_EMAIL leaves the choice to a dialog.
 */
package com.calmetra.wmc.report.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

import obfuscated.FeedbackSenderTask;
import obfuscated.LogSenderTask;

class FeedbackSendActionListener implements ActionItem.OnActionListener {

    final SendFeedbackFragment fragment;

    FeedbackSendActionListener(SendFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        switch (fragment.sendMode) {
            case EMAIL: {
                // The subject comes from buildReportSubject and the user's text goes in as the
                // footer. Device info and progress are turned off and setFinishOnDone(true) is
                // set, the same as the email item in the dialog.
                new LogSenderTask(
                        fragment.getActivity()).setSubject(
                        fragment.buildReportSubject()).setFooter(
                        fragment.getInputText())
                        .setIncludeDeviceInfo(
                                false).setShowProgress(
                        false).setFinishOnDone(
                        true).execute();
                break;
            }
            case HTTP: {
                new FeedbackSenderTask(fragment.getActivity(),
                        fragment.getInputText()).execute();
                break;
            }
            case HTTP_AND_EMAIL: {
                fragment.showSendLogsDialog();
                break;
            }
        }
    }
}
