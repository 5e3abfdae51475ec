/*
 * Dialog confirm action whose one effect is removing the given dialog fragment through
 * DialogManager; it keeps the conference manager it was built with.
 */
package com.calmetra.wmc.calls;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DialogConfirmListener implements DialogAction
{

    final ConferenceCallsManagerImpl manager;


    DialogConfirmListener(ConferenceCallsManagerImpl manager)
    {
        this.manager = manager;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment activity)
    {
        // Only removes the dialog; no conference action is taken.
        DialogManager.removeDialog(activity);
    }
}
