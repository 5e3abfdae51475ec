/*
 * Keeps the fragment's Send button and character counter in step with edits to the input field; it
 * is attached in onResume and detached in onPause.
 */
package com.calmetra.wmc.report.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ReportTextWatcher implements TextWatcher {

    final SendFeedbackFragment fragment;

    ReportTextWatcher(SendFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
        // Empty
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {
        // Runs only for a pure insertion (before 0, e.g. typing one letter gives count 1) or a
        // pure deletion (count 0). A replacement where both are non-zero skips it.
        if (before == 0 || count == 0) {
            fragment.updateSendButton();
        }
        // Raw, untrimmed length, so spaces are counted here although hasInput ignores them.
        fragment.messageLength = s.length();
        fragment.updateCharCounter(fragment.messageLength);
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Empty
    }
}
