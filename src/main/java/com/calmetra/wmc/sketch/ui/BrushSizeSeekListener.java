/*
 * Seek-bar listener that turns the opacity bar's progress into the palette opacity on every change
 * and refreshes the colour selector. The brush state itself is updated only when the user lifts
 * the finger.
 */
package com.calmetra.wmc.sketch.ui;

import android.widget.SeekBar;

class BrushSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SketchFragment fragment;

    BrushSizeSeekListener(SketchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Brush state is rebuilt once per drag rather than on each progress step.
        fragment.updateBrushState();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Unused
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Alpha is progress × 8, clamped to 10..255. For example, 0 gives 10, 20 gives 160 and 40
        // gives 255.
        int size = fragment.opacitySeekBar.getProgress() * 8;
        int tmp = size > 10 ? size : 10;
        tmp = tmp < 255 ? tmp : 255;
        fragment.sketchComponents.getPalette().setOpacity(tmp);
        fragment.refreshColorSelector();
    }
}
