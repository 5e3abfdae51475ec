/*
 * Decline button of the download prompt. It only removes the dialog, so no copy starts and the
 * current photo is kept.
 */
package com.calmetra.wmc.presence.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class CancelListener implements DialogAction
{
    final AvatarEditorFragment fragment;

    CancelListener(AvatarEditorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
    }
}
