/*
 * Click handler for the filters tab. It clears the sticker highlight, switches to the filters
 * tool, writes a debug log entry and locks the sketch components, as the other tabs besides brush
 * do.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.SketchResourcePaths;

class FiltersClickListener implements View.OnClickListener {
    final SketchFragment fragment;

    FiltersClickListener(SketchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.stickerLayer.clearHighlight();
        fragment.switchTab(SketchResourcePaths.EditorTool.FILTERS);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, fragment.TAG, "onClickFilters");
        fragment.sketchComponents.setLocked(true);
    }
}
