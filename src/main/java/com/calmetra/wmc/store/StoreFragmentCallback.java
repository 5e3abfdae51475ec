/*
 * Dialog action that, when triggered for a dialog fragment, has DialogManager remove that same
 * dialog.
 */
package com.calmetra.wmc.store;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class StoreFragmentCallback implements DialogAction {

    @Override
    public void onAction(final DialogFragment mDialogFragment) {
        DialogManager.removeDialog(mDialogFragment);
    }
}
