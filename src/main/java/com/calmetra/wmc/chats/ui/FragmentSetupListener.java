/*
 * Dialog action that only removes the dialog through DialogManager; the stored fragment is not
 * used.
 */
package com.calmetra.wmc.chats.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class FragmentSetupListener implements DialogAction {

    final RecentFragment fragment;

    FragmentSetupListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
    }
}
