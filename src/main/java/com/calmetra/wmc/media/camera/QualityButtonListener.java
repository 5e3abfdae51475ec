package com.calmetra.wmc.media.camera;

import android.view.View;

/**
 * OnClickListener used to display a dialog with the different video recording quality settings.
 */
class QualityButtonListener implements View.OnClickListener {

    final VideoRecordFragment fragment;

    QualityButtonListener(VideoRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Tapping again while the quality dialog is shown closes it.
        fragment.showQualityDialog();
    }

}
