/*
 * Dismiss button of the invalid-profile warning. It removes the dialog and leaves the user on the
 * editor to fix the data.
 */
package com.calmetra.wmc.presence.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DismissListener implements DialogAction
{
    final AvatarEditorFragment fragment;

    DismissListener(AvatarEditorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
    }
}
