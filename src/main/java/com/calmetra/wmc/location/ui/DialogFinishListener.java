/*
 * Dialog action that removes the dialog from DialogManager and then finishes the fragment's
 * hosting activity, closing the location screen.
 */
package com.calmetra.wmc.location.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DialogFinishListener implements DialogAction
{
    final LocationFragment fragment;

    DialogFinishListener( LocationFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction( android.support.v4.app.DialogFragment dialog )
    {
        DialogManager.removeDialog( dialog );
        fragment.getActivity().finish();
    }
}
