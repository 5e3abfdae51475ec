/*
 * Keeps ReportIssueFragment's character counter and Send action in step with the message field
 * while the watcher is attached.
 */
package com.calmetra.wmc.report.ui;

import android.text.Editable;
import android.text.TextWatcher;

class MessageTextWatcher implements TextWatcher {

    final ReportIssueFragment fragment;

    MessageTextWatcher(ReportIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send is refreshed only on a pure insert (before 0) or a pure delete (count 0). Typing
        // one letter gives before 0 and count 1; replacing a selection skips the refresh.
        if (before == 0 || count == 0) {
            fragment.updateSendButton();
        }

        fragment.messageLength = s.length();
        fragment.updateCharCounter(fragment.messageLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
