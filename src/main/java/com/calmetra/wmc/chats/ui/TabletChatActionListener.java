/*
 * Starts a new chat. On phones it launches the message composer activity. On tablets it closes the
 * panel and shows a composer in the embedded chat area, reusing one already stored under the
 * chat_screen tag.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.Fragment;

import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

/**
 * Action listener for the create new chat action.
 */
class TabletChatActionListener implements ActionItem.OnActionListener {

    final RecentFragment fragment;

    TabletChatActionListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        if (!DeviceUtils.isTabletDevice()) {
            fragment.startActivity(IntentCreator.ConversationIntents.createMessageComposerIntent(fragment.getActivity()));

        } else {
            fragment.closePanel();
            // If the composer is already visible, nothing more happens after the panel closes.
            if (!fragment.isMessageComposerVisible()) {
                fragment.mCurrentPeer = null;
                Fragment currentFragment = fragment.getChildFragmentManager().findFragmentByTag("chat_screen");
                // A fragment under the tag that is not a composer is replaced by a new composer
                // built with null arguments.
                if (currentFragment != null && currentFragment instanceof MessageComposerFragment) {
                    fragment.setChatFragmentForTablet(currentFragment);
                } else {
                    fragment.setChatFragmentForTablet(MessageComposerFragment.newInstance(null, null));
                }
                // The adapter is notified only when both the chat fragment and its adapter exist.
                if (fragment.getChatFragment() != null && fragment.getChatFragment().getMessageAdapter() != null) {
                    fragment.getChatFragment().getMessageAdapter().notifyDataSetChanged();
                }
            }
        }
    }
}
