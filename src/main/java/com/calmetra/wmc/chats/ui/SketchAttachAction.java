/*
 * Dialog action that removes its dialog and then starts a sketch attachment on the owning chat
 * fragment, passing a fixed integer along with the type.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.chats.ChatEnums;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class SketchAttachAction implements DialogAction {

    final ChatFragment owner;

    SketchAttachAction(ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        owner.startAttachment(ChatEnums.AttachmentType.SKETCH, 25);
    }
}
