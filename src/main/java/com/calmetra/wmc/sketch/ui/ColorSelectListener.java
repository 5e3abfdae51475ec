package com.calmetra.wmc.sketch.ui;

import android.view.View;

import com.calmetra.wmc.sketch.components.views.CircleSelectorView;

/**
 * Picking a colour sets it on the brush and resets opacity to full: alpha 255, and progress 32 (32
 * * 8 = 256, which clamps to 255). It then swaps the colour picker for the brushes toolbox.
 */
class ColorSelectListener implements View.OnClickListener {
    final SketchFragment fragment;

    ColorSelectListener(SketchFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // Only colour circles carry a colour. Clicks on other views are ignored.
        if (v instanceof CircleSelectorView) {
            // gets the color and updates the color capsule
            // and brush controller
            fragment.sketchComponents.getPalette().setColor(((CircleSelectorView) v).getSelectedColor());
            fragment.sketchComponents.getPalette().setOpacity(255);
            fragment.opacitySeekBar.setProgress(32);
            fragment.updateBrushState();
            // hide the color picker
            fragment.panelController.toggleToolView(View.GONE, fragment.colorPickerList);
            // show the brushes toolbox again
            fragment.panelController.toggleToolView(View.VISIBLE, fragment.brushesToolbox);

        }
    }
}
