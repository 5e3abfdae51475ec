/*
 * Click handler that asks the panel controller to toggle the brushes toolbox and then the color
 * picker list, passing 8 and 0 respectively as the first argument.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

class ShapeButtonClickListener implements View.OnClickListener {
    final SketchFragment screen;

    ShapeButtonClickListener(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    @Override
    public void onClick(final View arg0) {
        screen.panelController
                .toggleToolView(8, screen.brushesToolbox);
        screen.panelController.toggleToolView(0, screen.colorPickerList);
    }
}
