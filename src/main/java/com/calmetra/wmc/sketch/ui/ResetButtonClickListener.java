/*
 * Click handler that unlocks the components and sets the palette to tool type 2 and filter type 5,
 * the values FilterItemClickListener also sets, then selects only the brush panel and has the
 * panel controller toggle the filters and brush effects panels.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

class ResetButtonClickListener implements View.OnClickListener {
    final SketchFragment screen;

    ResetButtonClickListener(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    @Override
    public void onClick(final View arg0) {
        screen.sketchComponents.setLocked(false);
        screen.sketchComponents.getPalette().setToolType(
                2);
        screen.sketchComponents.getPalette().setFilterType(
                5);
        // A brush of 0 is taken as none chosen yet, so the adapter's first brush is applied and
        // highlighted; any earlier choice is kept.
        if (screen.sketchComponents.getPalette().getBrush() == 0) {
            screen.sketchComponents.getPalette().setBrush(
                    screen.brushAdapter.getBrushId(0).intValue());
            screen.brushAdapter.setSelectedPosition(0);
        }
        screen.chooseBrushPanel.setSelected(true);
        screen.eraserPanel.setSelected(false);
        screen.penPanel.setSelected(false);
        screen.panelController
                .toggleToolView(8, screen.filtersPanel);
        screen.panelController.toggleToolView(0, screen.brushesEffectsPanel);
    }
}
