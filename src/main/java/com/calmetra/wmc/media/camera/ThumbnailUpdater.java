/*
 * Shows the captured photo in the panel's image preview, then applies filter 0 and hides the live
 * preview container. A bitmap already held in panel.previewBitmap is reused; otherwise the file at
 * path is decoded with its EXIF rotation and kept in that field for later runs.
 */
package com.calmetra.wmc.media.camera;

import android.view.View;

import com.calmetra.wmc.utils.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Thumbnail size depends on the preview container size
 */
class ThumbnailUpdater implements Runnable {

	final PhotoCameraFragment panel;
	final String path;

	ThumbnailUpdater(PhotoCameraFragment panel, String path) {
		this.panel = panel;
		this.path = path;
	}

    @Override
    public void run() {
		if(panel.previewBitmap != null) {
			panel.imagePreview.setImage(panel.previewBitmap);
			panel.imagePreview.setVisibility(View.VISIBLE);
		} else {
			// The container's smaller side is passed as both limits, so a 720x1280 container asks
			// for at most 720x720.
			int max = Math.min(panel.previewContainer.getWidth(), panel.previewContainer.getHeight());
			panel.previewBitmap = BitmapUtils.getScaledRotatedBitmap(path, max, max, BitmapUtils.getExifRotation(path));
			panel.imagePreview.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
			panel.imagePreview.setImage(panel.previewBitmap);
			panel.imagePreview.setVisibility(View.VISIBLE);
		}

		panel.applyFilter(0);

		panel.previewContainer.setVisibility(View.GONE);
		panel.previewContainer.requestLayout();
		panel.previewContainer.invalidate();
    }

}
