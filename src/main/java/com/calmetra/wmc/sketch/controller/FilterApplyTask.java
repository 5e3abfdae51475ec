/*
 * Runnable that looks up a filter name by position in a filter adapter and applies it to a preview
 * image through the controller's PhotoEffects.
 */
package com.calmetra.wmc.sketch.controller;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import obfuscated.SketchFilterAdapter;

class FilterApplyTask implements Runnable {
    final DrawAreaController controller;
    final SketchFilterAdapter helper;
    final int effectIndex;
    final GPUImageView imageView;

    FilterApplyTask(DrawAreaController controller, SketchFilterAdapter sketchFilterAdapterHelper, int effectIndex, GPUImageView previewImage) {
        this.controller = controller;
        this.helper = sketchFilterAdapterHelper;
        this.effectIndex = effectIndex;
        this.imageView = previewImage;
    }

    @Override
    public void run() {
        SketchFilterAdapter filterAdapter = helper;
        // When no adapter was passed, one is built from the controller's activity so that the name
        // can still be looked up.
        if (helper == null) {
            filterAdapter = new SketchFilterAdapter(controller.activity);
        }

        // The adapter's selection is updated before the name is read for the same position.
        filterAdapter.setSelectedPosition(effectIndex);
        controller.photoEffects.applyEffect(imageView, filterAdapter.getFilterName(effectIndex));
    }
}
