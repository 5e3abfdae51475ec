/*
 * Dialog action that removes its own fragment and then asks CallAPI to cancel the pending
 * modification of the call at uri. A CancelModifyCallActionCallback handles the answer.
 */
package com.calmetra.wmc.calls;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/*package*/ class CancelModifyCallDialogCallback implements DialogAction {

    final CallsManagerImpl manager;
    final URI uri;

    CancelModifyCallDialogCallback(CallsManagerImpl manager, URI uri) {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        CallAPI.cancelModifyCall(new CancelModifyCallActionCallback(this), uri);
    }
}
