package com.calmetra.wmc.store;

import android.support.v4.app.n;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

final class StoreFragmentCallback implements DialogAction {

    @Override
    public void onAction(final n mDialogFragment) {
        // Every dialog action ends by removing the given dialog from DialogManager.
        DialogManager.removeDialog(mDialogFragment);
    }
}
