/*
 * Action-bar listener that finishes whichever activity currently hosts the given FAQFragment, used
 * as the FAQ screen's back action.
 */
package com.calmetra.wmc.faq;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FinishActivityAction implements ActionItem.OnActionListener {

    final FAQFragment fragment;

    FinishActivityAction(FAQFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }

}
