/*
 * Click handler that hides the brush effects panel with GONE, so it takes no layout space, and
 * shows the brushes toolbox instead.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    final SketchFragment screen;

    ShowPanelClickListener(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    @Override
    public void onClick(final View arg0) {
        screen.brushesEffectsPanel.setVisibility(View.GONE);
        screen.brushesToolbox.setVisibility(View.VISIBLE);
    }
}
