/*
 * Dialog action that removes its fragment and, if uri is valid, marks the manager as starting a
 * call and starts an outgoing call of the given type.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.URI;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/*package*/ class StartCallCallback implements DialogAction {

    final CallsManagerImpl manager;
    final URI uri;
    final CallDefinitions.CallType callType;

    StartCallCallback(CallsManagerImpl manager, URI uri, CallDefinitions.CallType callType) {
        this.manager = manager;
        this.uri = uri;
        this.callType = callType;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        if (uri.isValid()) {
            // Set before startOutgoingCall so the flag is already true while the call starts; an
            // invalid uri leaves the flag false instead.
            manager.setCallStarting(true);
            manager.startOutgoingCall(uri, callType);
        } else {
            manager.setCallStarting(false);
        }
    }
}
