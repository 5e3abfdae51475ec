/*
 * Re-checks ReportIssueFragment's Send action on every checkbox change, because a ticked box
 * allows sending with an empty message.
 */
package com.calmetra.wmc.report.ui;

import android.widget.CompoundButton;

class PhoneDataCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ReportIssueFragment fragment;

    PhoneDataCheckListener(ReportIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.updateSendButton();
    }
}
