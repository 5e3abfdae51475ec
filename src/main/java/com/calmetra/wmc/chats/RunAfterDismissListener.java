/*
 * Dialog action that removes its dialog, resets SMS input mode to AUTOMATIC, then runs the stored
 * callback, in that order. showUnsupportedCharsDialog attaches it to its yes button.
 */
package com.calmetra.wmc.chats;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

import com.calmetra.wmc.utils.AppPreferences;

final class RunAfterDismissListener implements DialogAction {

    final Runnable runnable;

    RunAfterDismissListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        AppPreferences.setSmsInputMode(ChatEnums.SmsSendMode.AUTOMATIC);
        this.runnable.run();
    }

}
