/*
 * Dialog action whose only work is to pass the dialog it fires for to DialogManager.removeDialog.
 */
package com.calmetra.wmc.media.camera;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class FragmentAttachListener implements DialogAction {

    final VideoRecordFragment fragment;

    FragmentAttachListener(VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment target) {
        DialogManager.removeDialog(target);
    }
}
