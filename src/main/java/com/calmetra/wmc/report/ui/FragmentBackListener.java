/*
 * Back action for ReportIssueFragment's action bar: it finishes the hosting activity rather than
 * only removing the fragment.
 */
package com.calmetra.wmc.report.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FragmentBackListener implements ActionItem.OnActionListener {
    final ReportIssueFragment fragment;

    FragmentBackListener(ReportIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
