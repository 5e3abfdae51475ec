/*
 * Click handler for the backgrounds tool. It drops any sticker highlight, switches the fragment to
 * the backgrounds tab and locks the sketch components; the brush tab unlocks them instead.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import obfuscated.SketchResourcePaths;

class BackgroundsClickListener implements View.OnClickListener {
    final SketchFragment fragment;

    BackgroundsClickListener(SketchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stickerLayer.clearHighlight();
        fragment.switchTab(SketchResourcePaths.EditorTool.BACKGROUNDS);
        fragment.sketchComponents.setLocked(true);
    }
}
