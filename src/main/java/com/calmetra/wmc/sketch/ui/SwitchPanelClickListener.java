package com.calmetra.wmc.sketch.ui;

import android.view.View;

/**
 * Goes back from the sticker objects panel to the main sticker panel, which is the reverse of
 * ListItemClickListener.
 */
class SwitchPanelClickListener implements View.OnClickListener {
    final SketchFragment screen;

    SwitchPanelClickListener(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    /**
     * Called when the switch panel button is clicked
     */
    @Override
    public void onClick(final View arg0) {
        // Switch panels from choose sticker to main sticker panel
        screen.stickerObjectsPanel.setVisibility(View.GONE);
        screen.stickersPanel.setVisibility(View.VISIBLE);
    }
}
