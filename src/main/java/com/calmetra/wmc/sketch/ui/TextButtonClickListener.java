/*
 * Click handler that switches the editor to the text tab and then locks the sketch components, the
 * reverse of the order StickerItemClickListener uses.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import obfuscated.SketchResourcePaths;

class TextButtonClickListener implements View.OnClickListener {
    final SketchFragment screen;

    TextButtonClickListener(final SketchFragment sketchFragment) {
        this.screen = sketchFragment;
    }

    @Override
    public void onClick(final View arg0) {
        screen.switchTab(SketchResourcePaths.EditorTool.TEXT);
        screen.sketchComponents.setLocked(true);
    }
}
