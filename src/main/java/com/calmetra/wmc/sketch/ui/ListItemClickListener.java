package com.calmetra.wmc.sketch.ui;

import android.view.View;
import android.widget.AdapterView;

import obfuscated.CategoryListAdapter;

/**
 * Sticker Category List item click listener
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Opens a sticker category: the main sticker panel is swapped for the sticker objects panel,
     * which is filled with that category.
     */
    final SketchFragment screen;
    final CategoryListAdapter items;

    /**
     * Sticker Category List item click listener
     *
     * @param screen
     *            the screen
     * @param items
     *            the sticker categories
     */
    ListItemClickListener(SketchFragment screen, CategoryListAdapter items) {
        this.screen = screen;
        this.items = items;
    }

    /**
     * Called when a sticker category item is clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Switch panels from main sticker panel to choose sticker
        screen.panelController.toggleToolView(8, screen.stickersPanel);
        screen.panelController.toggleToolView(0, screen.stickerObjectsPanel);
        // The position indexes the category adapter given at construction, not the parent view.
        screen.showStickerObjects(items.getCategoryItems(position));
    }
}
