/*
 * Click handler that unlocks the sketch components, marks the eraser panel as the only selected
 * one of the three tool panels, and sets the palette to tool type 0 and filter type 1 with a size
 * taken from the width seek bar.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

class ColorTabClickListener implements View.OnClickListener {
    final SketchFragment screen;

    ColorTabClickListener(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    @Override
    public void onClick(final View arg0) {
        screen.sketchComponents.setLocked(false);
        screen.chooseBrushPanel.setSelected(false);
        screen.eraserPanel.setSelected(true);
        screen.penPanel.setSelected(false);
        screen.sketchComponents.getPalette().setToolType(
                0);
        screen.sketchComponents.getPalette().setFilterType(
                1);
        // This uses the same (progress + 3) rule as SizeSeekBarListener, so the width shown on the
        // seek bar is re-applied when this tool is picked.
        screen.sketchComponents.getPalette()
                .setStrokeWidth(
                        (screen.strokeWidthSeekBar.getProgress() + 3)
                                * screen.dimenMultiplier);
        screen.sketchComponents.getPalette().setBaseSize(
                screen.strokeWidthSeekBar.getProgress() + 3);
    }
}
