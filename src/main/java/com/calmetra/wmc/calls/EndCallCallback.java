/*
 * Dialog action that removes its fragment, clears the manager's call-starting flag and then
 * terminates the call at uri.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.URI;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback that is used to terminate the given call uri
 *
 */
/*package*/ class EndCallCallback implements DialogAction {

    final CallsManagerImpl manager;
    final URI uri;

    EndCallCallback(CallsManagerImpl manager, URI uri) {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        // The flag is reset first, so it is already false when terminateCall runs.
        manager.setCallStarting(false);
        manager.terminateCall(uri);
    }
}
