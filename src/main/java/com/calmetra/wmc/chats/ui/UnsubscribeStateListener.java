/*
 * One-shot fragment state listener. When the input-form fragment starts, it sets the host's
 * techSwitchController participants to a one-element list holding the host's contact URI. It then
 * removes itself from the fragment's state events, so later starts do nothing.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Unsubscribe fragment state events.
 *
 */
class UnsubscribeStateListener implements BaseFragment.FragmentStateListener {

    final GroupChatFragment fragmentHost;
    final ChatInputFormFragment fragment;

    UnsubscribeStateListener(final GroupChatFragment fragmentHost, final ChatInputFormFragment fragment) {
        this.fragmentHost = fragmentHost;
        this.fragment = fragment;
    }

    @Override
    public void onFragmentStarted() {
        fragmentHost.techSwitchController.setParticipantUris(AppUtils.toArrayList(new URI[]{fragmentHost.contactUri}));
        fragment.unsubscribeFragmentStateEvents(this);
    }

}
