/*
 * Click handler that cancels the dialog registered as "share_sketch" while it is visible; when
 * that dialog is not visible, the click does nothing.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import obfuscated.DialogManager;

class ShareSketchClickListener implements View.OnClickListener {
    final SketchFragment fragment;

    ShareSketchClickListener(SketchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (DialogManager.isDialogVisible("share_sketch")) {
            DialogManager.cancelDialog("share_sketch");
        }
    }
}
