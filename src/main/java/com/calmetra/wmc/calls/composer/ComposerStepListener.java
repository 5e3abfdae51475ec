package com.calmetra.wmc.calls.composer;

import obfuscated.DialogManager;
import obfuscated.DialogAction;

/**
 * Click listener that removes the photo in the Call Composer.
 */
class ComposerStepListener implements DialogAction {

  final CallComposerFragment fragment;

    ComposerStepListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Removes the dialog, then clears the attached photo through the fragment's hidePhoto.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        fragment.hidePhoto();
    }
}
