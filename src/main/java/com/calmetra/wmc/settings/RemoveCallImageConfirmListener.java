/*
 * Dialog action that closes its dialog and deletes the custom call image file. When the current
 * call is connected and locally held, it then reapplies the call image for that call's peer.
 */
package com.calmetra.wmc.settings;

import com.dortatra.wcl.Call;
import com.calmetra.wmc.calls.CallsManager;

import java.io.File;

import obfuscated.CallInfo;
import obfuscated.CallUtils;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * The associated class for {@link DefaultCallImageClickListener}.
 */
class RemoveCallImageConfirmListener implements DialogAction {

    final DefaultCallImageClickListener owner;

    final File file;

    RemoveCallImageConfirmListener(DefaultCallImageClickListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        file.delete();

        CallInfo finished = CallsManager.getInstance().getCurrentCall();
        // The null check covers having no current call. All three conditions must hold before the
        // image is reapplied.
        if (finished != null && finished.getState() == Call.State.STATE_CONNECTED && finished.isLocalHold()) {
            CallUtils.CallImageHelper.setCallImageForVideo(finished.getPeer());
        }
    }
}
