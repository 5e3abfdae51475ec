package com.calmetra.wmc.calls.composer;

import android.view.View;

/**
 * Click listener that shows the photo picker dialog.
 */
class ComposerClickListener implements View.OnClickListener {

  final CallComposerFragment fragment;

    ComposerClickListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the picker dialog on every click, whether or not a photo is already set.
     */
    @Override
    public void onClick(View v) {
        fragment.showPhotoPickerDialog();
    }
}
