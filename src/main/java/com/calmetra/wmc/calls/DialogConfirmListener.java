package com.calmetra.wmc.calls;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

class DialogConfirmListener implements DialogCallback
{

    final ConferenceCallsManagerImpl manager;


    DialogConfirmListener(ConferenceCallsManagerImpl conferencecallsmanagerimpl)
    {
        this.manager = conferencecallsmanagerimpl;
    }

    @Override
    public void onActivityReady(android.support.v4.app.DialogFragment activity)
    {
        // Only shows the pending dialog in the ready activity; no conference action is taken.
        DialogManager.showInActivity(activity);
    }
}
