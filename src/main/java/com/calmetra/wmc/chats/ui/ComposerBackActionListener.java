/*
 * Action-bar back handler for the composer: it first lets the fragment send its state if needed,
 * then finishes the hosting activity.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ComposerBackActionListener implements ActionItem.OnActionListener {

    final MessageComposerFragment fragment;

    ComposerBackActionListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.sendStateIfNeeded();
        fragment.getActivity().finish();
    }
}
