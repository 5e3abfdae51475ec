/*
 * Closes the dialog whose button was pressed; BlackListUtils attaches it as the cancel button
 * action.
 */
package com.calmetra.wmc.blacklist;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class DialogDismissCallback implements DialogAction
{
    @Override
    public void onAction(DialogFragment df)
    {
        DialogManager.removeDialog(df);
    }
}
