/*
 * Action-bar back handler that finishes the activity hosting ChatParticipantsFragment;
 * getActivity() is used unchecked, so the fragment must still be attached.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Custom action to close current Activity.
 *
 */
class BackActionListener implements ActionItem.OnActionListener {

    final ChatParticipantsFragment f;

    BackActionListener(final ChatParticipantsFragment f) {
        this.f = f;
    }

    @Override
    public void onAction() {
        f.getActivity().finish();
    }

}
