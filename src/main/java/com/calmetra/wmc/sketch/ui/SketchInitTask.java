/*
 * Fills the sketch editor's panels for the given fragment view: colour picker, filters, tool
 * panels, brushes, objects, stickers and the balloon list. It then starts in the brush tab, marks
 * the brush button as selected, clears any sticker highlight and unlocks the sketch components, as
 * a brush-tab click does.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import obfuscated.SketchResourcePaths;

class SketchInitTask implements Runnable {
    final SketchFragment fragment;
    final View view;

    SketchInitTask(SketchFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.populateColorPicker();
        fragment.populateFilterList();
        fragment.setupToolPanels();
        fragment.populateBrushList();
        fragment.populateObjectList();
        fragment.populateStickerList();
        // The balloon list gets the fragment's normal touch handler, layer store and sticker
        // assets, which finished balloons are later saved into.
        fragment.panelController.setupBalloonList(
                view,
                fragment.touchHandler,
                fragment.layerStore,
                fragment.stickerAssets
        );
        fragment.selectedTab = SketchResourcePaths.EditorTool.BRUSH;
        fragment.brushButton.setSelected(true);
        fragment.stickerLayer.clearHighlight();
        fragment.sketchComponents.setLocked(false);
    }
}
