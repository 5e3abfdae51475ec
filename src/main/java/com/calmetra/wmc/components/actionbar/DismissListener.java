/*
 * Dialog action that, when fired, drops the dialog from the dialog manager and then runs the
 * action item's listener.
 */
package com.calmetra.wmc.components.actionbar;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DismissListener implements DialogAction {

    final ActionBar bar;
    final ActionItem item;

    DismissListener(ActionBar actionBar, ActionItem actionItem) {
        bar = actionBar;
        item = actionItem;
    }

    @Override
    public void onAction(DialogFragment fragment) {
        //Remove the dialog from the manager list and notify listener
        DialogManager.removeDialog(fragment);
        // Removal comes first, so the dialog is no longer tracked when the listener runs.
        item.getListener().onAction();
    }
}
