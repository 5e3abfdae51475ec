/*
 * Dialog item handler for the HTTP choice: it starts a FeedbackSenderTask with the host activity
 * and the trimmed text, the same as the Send button's HTTP case.
 */
package com.calmetra.wmc.report.ui;

import obfuscated.DialogAction;
import obfuscated.FeedbackSenderTask;

class SendHttpDialogListener implements DialogAction {

    final SendFeedbackFragment fragment;

    SendHttpDialogListener(SendFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragmentManager) {
        new FeedbackSenderTask(fragment.getActivity(),
                fragment.getInputText()).execute();
    }

}
