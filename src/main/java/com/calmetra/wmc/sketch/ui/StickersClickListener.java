/*
 * Click handler for the stickers tab. It clears the highlight, switches to the stickers tool,
 * refills the sticker list on every click and locks the sketch components.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import obfuscated.SketchResourcePaths;

class StickersClickListener implements View.OnClickListener {
    final SketchFragment fragment;

    StickersClickListener(SketchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.stickerLayer.clearHighlight();
        fragment.switchTab(SketchResourcePaths.EditorTool.STICKERS);
        fragment.populateStickerList();
        fragment.sketchComponents.setLocked(true);
    }
}
