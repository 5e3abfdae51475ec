package com.calmetra.wmc.calls;

import com.dortatra.wcl.URI;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

class RejectModifyConferenceListener implements DialogAction
{

    final ConferenceCallsManagerImpl manager;
    final URI uri;

    RejectModifyConferenceListener(ConferenceCallsManagerImpl manager, URI uri)
    {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment activity)
    {
        DialogManager.removeDialog(activity);
        // Removes the dialog, then rejects the conference modification for the uri captured at
        // construction.
        manager.rejectModifyCall(uri);
    }
}
