/*
 * Dialog action that holds one Location. When chosen, it passes that location and the fragment's
 * activity to ChatUtils.requestLocationShare. It does not remove the dialog.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.Location;
import com.calmetra.wmc.chats.ChatUtils;

import obfuscated.DialogAction;

class OpenLocationCallback implements DialogAction {
    final GroupChatFragment fragment;

    final Location location;

    OpenLocationCallback(GroupChatFragment fragment, Location location) {
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        ChatUtils.requestLocationShare(fragment.getActivity(), location);
    }
}
