/*
 * Maps a localized effect name to a GPUImage filter, installs it on a GPUImageView and can read
 * the filtered result back as a bitmap. applyEffect remembers the view it is given.
 * captureFilteredBitmap therefore reads from the view of the latest applyEffect call and returns
 * null if there has been none. Names are compared with string resources taken from the application
 * context, so callers must pass names taken from the same resources. effectIndex is only stored
 * and returned here.
 */
package com.calmetra.wmc.sketch.controller;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;

public class PhotoEffects {
    private GPUImageView filterView;
    /**
     * True after any name other than the "none" title, including a name that matches no filter
     * below.
     */
    private boolean filterApplied;
    private int effectIndex;

    /**
     * Method used to set the respective filter to the preview image
     *
     * @param index Effect name
     * @param view  <code>GPUImageView</code> to be applied the filter
     */
    public void applyEffect(GPUImageView view, String index) {
        filterView = view;
        setFilterByName(index);
        // Asks the view to redraw with the filter that was just set.
        filterView.requestRender();
    }

    public boolean isFilterApplied() {
        return filterApplied;
    }

    /**
     * The parameter is the effect's display name, not a numeric position.
     */
    private void setFilterByName(String position) {

        if (position.equals(WmcApplication.getContext().getString(R.string.camera_default_filter_title_none))) {
            filterApplied = false;
            // A plain GPUImageFilter passes the image through unchanged.
            filterView.setFilter(new GPUImageFilter());
            filterView.setVisibility(View.VISIBLE);
        } else {
            // If the name matches none of the checks below, this flag is still set and the view
            // keeps its previous filter.
            filterApplied = true;
            filterView.setVisibility(View.VISIBLE);
            if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_grayscale))) {
                filterView.setFilter(new GPUImageGrayscaleFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_sepia))) {
                filterView.setFilter(new GPUImageSepiaFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_default_filter_title_pixellate))) {
                GPUImagePixelationFilter pixelation = new GPUImagePixelationFilter();
                // Sets the pixel block size of the pixelation filter.
                pixelation.setPixel(10.f);
                filterView.setFilter(pixelation);
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_toon))) {
                filterView.setFilter(new GPUImageToonFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_distortion))) {
                filterView.setFilter(new jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter());
            }

            // Color Adjustments
            if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_hue))) {
                filterView.setFilter(new GPUImageHueFilter());
            }
            if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_monochrome))) {
                filterView.setFilter(new GPUImageMonochromeFilter());
            }

            if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_false_color))) {
                filterView.setFilter(new GPUImageFalseColorFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_invert))) {
                filterView.setFilter(new GPUImageColorInvertFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_hatch))) {
                filterView.setFilter(new GPUImageCrosshatchFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_emboss))) {
                filterView.setFilter(new GPUImageEmbossFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_posterize))) {
                filterView.setFilter(new GPUImagePosterizeFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_swirl))) {
                filterView.setFilter(new GPUImageSwirlFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_refraction))) {
                filterView.setFilter(new GPUImageSphereRefractionFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_kuwahara))) {
                filterView.setFilter(new GPUImageKuwaharaFilter());
            } else if (position.equals(WmcApplication.getContext().getString(R.string.camera_effect_vignette))) {
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // The vignette is centered in normalized coordinates and uses black as its color,
                // with start and end values 0.3 and 0.75.
                filterView.setFilter(new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f));
            }
        }
    }

    /**
     * Returns null when no view has been set, or when rendering runs out of memory; both cases are
     * logged instead of thrown.
     */
    public Bitmap captureFilteredBitmap() {

        // Apply the selected filter to the image
        Bitmap filtered = null;
        if (filterView == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BitmapPhotoEffects", "mGpuImageView is null");
        } else {
            try {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BitmapPhotoEffects", "Get image with filter");
                // Renders the view's current image through its current filter into a new bitmap.
                filtered = filterView.getGPUImage().getBitmapWithFilterApplied();
            } catch (OutOfMemoryError e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "BitmapPhotoEffects", "Can't apply filter to image | Out of memory " + e.getMessage());
            }
        }
        return filtered;

    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
    }
}
