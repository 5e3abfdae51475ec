/*
 * Item click handler for the brush list that sets the palette to tool type 2 and filter type 5,
 * applies the brush id at the clicked position, and then marks that row as selected in the
 * adapter.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;
import android.widget.AdapterView;

// ListView item click listener
class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final SketchFragment screen;

    FilterItemClickListener(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,final  int position,final  long arg3) {
        screen.sketchComponents.getPalette().setToolType(
                2);
        screen.sketchComponents.getPalette().setFilterType(
                5);
        screen.sketchComponents.getPalette().setBrush(
                screen.brushAdapter.getBrushId(position).intValue());
        screen.brushAdapter.setSelectedPosition(position);
    }
}
