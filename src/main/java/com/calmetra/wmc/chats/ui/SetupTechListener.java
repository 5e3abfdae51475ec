package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ChatMessage;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Removes the dialog and runs the tech setup, telling whether the current tech is XMS.
 */
class SetupTechListener implements DialogAction {

    final ChatFragment fragment;

    SetupTechListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The dialog is removed first; the audio capture is limited for either XMS variant and
        // not for any other tech.
        DialogManager.removeDialog(dialog);
        ChatMessage.Tech tech = fragment.techSwitchController.getTech();
        fragment.fileTransferController.sendAudioCapture(fragment.getActivity(),
                tech == ChatMessage.Tech.TECH_XMS || tech == ChatMessage.Tech.TECH_XMSoIP);
    }
}
