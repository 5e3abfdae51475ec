package com.calmetra.wmc.chats;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback used for dialogs that just need to close.
 */
final class NoOpFragmentCallback implements DialogAction {

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        // Only closes the clicked dialog and takes no other action.
        DialogManager.removeDialog(fragment);
    }
}
