/*
 * Dialog action tied to one file transfer. When chosen, it asks ChatUtils to request that
 * transfer's info using the fragment's activity. It neither removes nor dismisses the dialog.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.FileTransferInfo;
import com.calmetra.wmc.chats.ChatUtils;

import obfuscated.DialogAction;

class OpenFileTransferCallback implements DialogAction {
    final FileTransferInfo fileTransferInfo;

    final GroupChatFragment fragment;

    OpenFileTransferCallback(GroupChatFragment fragment, FileTransferInfo fileTransferInfo) {
        this.fragment = fragment;
        this.fileTransferInfo = fileTransferInfo;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        ChatUtils.requestFileTransferInfo(fragment.getActivity(), fileTransferInfo);
    }
}
