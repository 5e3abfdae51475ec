/*
 * Action-bar listener that finishes the FAQWebActivity it was constructed with whenever its action
 * item is triggered.
 */
package com.calmetra.wmc.faq;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FinishWebActivityAction implements ActionItem.OnActionListener {

    final FAQWebActivity activity;

    FinishWebActivityAction(FAQWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.finish();
    }

}
