package com.calmetra.wmc.sketch.ui;

import com.calmetra.wmc.utils.BitmapUtils;

import obfuscated.BackgroundAdapter;

/**
 * Auxiliary runnable that loads a selected background image
 */
class DelayedImageLoader implements Runnable {
    /**
     * Loads the background at the given list position into the fragment's sketch; a position of -1
     * means no background was chosen, and nothing changes.
     */
    final SketchFragment fragment;
    final int position;

    /**
     * Constructor.
     *
     * @param fragment
     *            the containing fragment
     * @param position
     *            the position of the selected background
     */
    DelayedImageLoader(SketchFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    /**
     * Runs the current runnable executing the necessary tasks to load the
     * background image
     */
    @Override
    public void run() {
        // Set image from background list
        if (position != -1) {
            if (fragment.stickerAdapter == null) {
                // Created on first use from the catalog and stored on the fragment, so later runs
                // reuse the same adapter.
                fragment.stickerAdapter = new BackgroundAdapter(
                        fragment.getActivity(), fragment.stickerCatalog.getBackgrounds());
            }
            String resourcePath = fragment.stickerAdapter.getBackground(position).getPath();
            // With a null path the selection, the shown image and the saved background all stay as
            // they were.
            if (resourcePath != null) {
                fragment.stickerAdapter.setSelectedPosition(position);
                // Update background image
                fragment.backgroundImage.setImageBitmap(BitmapUtils
                        .decodeAssetBitmap(fragment.getActivity(), resourcePath));
                fragment.sketchComponents.setFileName(resourcePath);
            }
        }
    }
}
