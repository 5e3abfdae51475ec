/*
 * Back listener for the feedback screen: onAction finishes the whole activity hosting the given
 * fragment, so the screen closes rather than popping one fragment.
 */
package com.calmetra.wmc.report.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener implements ActionItem.OnActionListener {

    final SendFeedbackFragment fragment;

    BackActionListener(SendFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
