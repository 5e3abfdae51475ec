/*
 * Listens to the stroke width seek bar and updates the palette only when the user lets go of it,
 * so dragging causes no updates.
 */
package com.calmetra.wmc.sketch.ui;

import android.widget.SeekBar;

/**
 * Size slider listener
 */
class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SketchFragment screen;

    SizeSeekBarListener(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Not used
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The base size is progress + 3 and the stroke width scales it by dimenMultiplier; e.g.
        // progress 2 with a multiplier of 2 gives base size 5 and stroke width 10.
        screen.sketchComponents.getPalette()
                .setStrokeWidth(
                        (screen.strokeWidthSeekBar.getProgress() + 3)
                                * screen.dimenMultiplier);
        screen.sketchComponents.getPalette().setBaseSize(
                screen.strokeWidthSeekBar.getProgress() + 3);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Not used
    }
}
