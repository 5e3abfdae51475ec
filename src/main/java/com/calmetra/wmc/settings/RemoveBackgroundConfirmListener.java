/*
 * Dialog action that closes its dialog and then deletes the default background file passed in by
 * DefaultBackgroundClickListener.
 */
package com.calmetra.wmc.settings;

import java.io.File;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * The associated class for {@link DefaultBackgroundClickListener}.
 */
class RemoveBackgroundConfirmListener implements DialogAction {

    final DefaultBackgroundClickListener owner;

    final File file;

    RemoveBackgroundConfirmListener(DefaultBackgroundClickListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        file.delete();
    }
}
