/*
 * Dialog action that closes its dialog and then asks the owning chat fragment to start an audio
 * file attachment, passing a fixed integer along with the type.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.chats.ChatEnums;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class AudioFileAttachAction implements DialogAction {

    final ChatFragment owner;

    AudioFileAttachAction(ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        owner.startAttachment(ChatEnums.AttachmentType.AUDIO_FILE, 47);
    }
}
