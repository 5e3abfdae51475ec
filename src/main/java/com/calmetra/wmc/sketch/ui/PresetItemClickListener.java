package com.calmetra.wmc.sketch.ui;

import android.view.View;
import android.widget.AdapterView;

import obfuscated.SketchFilterAdapter;

/**
 * Preset item click listener
 */
class PresetItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Applies the clicked preset to the preview and records its index; the position must be valid
     * for the presets adapter.
     */
    final SketchFragment screen;
    final SketchFilterAdapter presets;

    /**
     * Preset item click listener
     *
     * @param screen
     *            the screen
     * @param arrayAdapter
     *            the preset items
     */
    PresetItemClickListener(final SketchFragment screen,final  SketchFilterAdapter arrayAdapter) {
        this.screen = screen;
        this.presets = arrayAdapter;
    }

    /**
     * Called when a preset item is clicked
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,final  int position,final  long id) {
        screen.layerController.applyFilterAsync(screen.previewView, position, presets);
        // The stored index is the list position, not an id, so it depends on the presets keeping
        // their order.
        screen.sketchComponents.setActiveIndex(position);
    }
}
