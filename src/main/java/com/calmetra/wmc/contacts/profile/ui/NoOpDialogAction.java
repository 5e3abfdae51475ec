/*
 * Dialog action that only removes the given dialog from DialogManager; onAction never reads the
 * stored fragment, so the profile itself is left unchanged.
 */
package com.calmetra.wmc.contacts.profile.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Encapsulates the action that only dismisses the Dialog
 */
class NoOpDialogAction implements DialogAction
{
    final ContactProfileBase fragment;

    NoOpDialogAction(final ContactProfileBase fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
    }
}
