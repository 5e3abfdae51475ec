/*
 * Click handler like ColorTabClickListener, except that it selects the pen panel and filter type 2
 * instead of the eraser panel and filter type 1; it also unlocks the components and re-applies the
 * seek bar width.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

class SizeTabClickListener implements View.OnClickListener {
    final SketchFragment screen;

    SizeTabClickListener(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    @Override
    public void onClick(final View arg0) {
        screen.sketchComponents.setLocked(false);
        screen.chooseBrushPanel.setSelected(false);
        screen.eraserPanel.setSelected(false);
        screen.penPanel.setSelected(true);
        screen.sketchComponents.getPalette().setToolType(
                0);
        screen.sketchComponents.getPalette().setFilterType(
                2);
        // The added 3 keeps the base size at 3 or more while progress is not negative.
        screen.sketchComponents.getPalette()
                .setStrokeWidth(
                        (screen.strokeWidthSeekBar.getProgress() + 3)
                                * screen.dimenMultiplier);
        screen.sketchComponents.getPalette().setBaseSize(
                screen.strokeWidthSeekBar.getProgress() + 3);
    }
}
