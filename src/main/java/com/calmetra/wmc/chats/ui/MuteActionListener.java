package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppPreferences;

/**
 * Custom action to mute a group chat. If the chat is already muted, the action to unmute the group
 * chat will be performed.
 *
 */
class MuteActionListener implements ActionItem.OnActionListener {

    final GroupChatFragment f;
    final boolean muted;

    MuteActionListener(final GroupChatFragment f, final boolean muted) {
        this.f = f;
        this.muted = muted;
    }

    @Override
    public void onAction() {
        ReportManagerAPI
                .debug(f.TAG, "(un)mute groupchat. mContactUri=" + f.contactUri + "; isMuted=" + muted);
        // muted is fixed when the item is built. If muted, the action asks to confirm the unmute
        // when group chat notifications are muted, and otherwise unmutes through
        // onUnmuteConfirmed. If not muted, it opens the mute options dialog.
        if (muted) {
            if (AppPreferences.isNotificationMuteGroupChat()) {
                f.confirmUnmuteGroupChat();
            } else {
                f.onUnmuteConfirmed();
            }
        } else {
            f.showMuteOptionsDialog();
        }
    }

}
