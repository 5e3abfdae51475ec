/*
 * Click handler that clears any sticker highlight and switches back to the tab stored in
 * selectedTab; it does nothing more while no tab is set.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

class CurrentToolClickListener implements View.OnClickListener {
    final SketchFragment fragment;

    CurrentToolClickListener(SketchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.stickerLayer.clearHighlight();
        if (fragment.selectedTab != null) {
            fragment.switchTab(fragment.selectedTab);
        }
    }
}
