/*
 * Click handler for the brush tab. It clears any sticker highlight, switches to the brush tool and
 * unlocks the sketch components, which the backgrounds, filters and stickers tabs lock.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import obfuscated.SketchResourcePaths;

class BrushClickListener implements View.OnClickListener {
    final SketchFragment fragment;

    BrushClickListener(SketchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.stickerLayer.clearHighlight();
        fragment.switchTab(SketchResourcePaths.EditorTool.BRUSH);
        fragment.sketchComponents.setLocked(false);
    }
}
