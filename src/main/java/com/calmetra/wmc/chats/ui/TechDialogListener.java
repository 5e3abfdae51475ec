/*
 * Dialog action that removes its dialog and starts an audio capture through the share handler,
 * telling it whether the current tech is one of the two XMS variants.
 */
package com.calmetra.wmc.chats.ui;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.ChatMessage;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class TechDialogListener implements DialogAction {

    final MessageComposerFragment fragment;

    TechDialogListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        ChatMessage.Tech tech = fragment.techSwitcher.getTech();
        // The flag is true only for TECH_XMS and TECH_XMSoIP; any other tech, IM included, passes
        // false.
        fragment.shareHandler.sendAudioCapture(fragment.getActivity(),
                tech == ChatMessage.Tech.TECH_XMS || tech == ChatMessage.Tech.TECH_XMSoIP);
    }
}
