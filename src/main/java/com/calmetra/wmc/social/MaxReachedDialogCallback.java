/*
 * Handles the OK button of the pager's limit dialog. It only removes that dialog through
 * DialogManager, and it keeps the fragment reference without using it.
 */
package com.calmetra.wmc.social;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class MaxReachedDialogCallback implements DialogAction {
    final GoogleImagesPagerFragment fragment;

    MaxReachedDialogCallback(GoogleImagesPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment originDialog) {
        DialogManager.removeDialog(originDialog);
    }
}
