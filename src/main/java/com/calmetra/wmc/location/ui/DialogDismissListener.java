/*
 * Dialog action that closes the given dialog by removing it from DialogManager, leaving the
 * location screen open.
 */
package com.calmetra.wmc.location.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DialogDismissListener implements DialogAction
{
    final LocationFragment fragment;

    DialogDismissListener( LocationFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction( android.support.v4.app.DialogFragment dialog )
    {
        DialogManager.removeDialog( dialog );
    }
}
