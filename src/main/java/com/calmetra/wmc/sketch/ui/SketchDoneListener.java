/*
 * Done action of the sketch action bar. A balloon still being edited is finished first so its text
 * becomes a sticker. The sticker highlight and the trash are then turned off, and
 * PrepareImageToSaveTask starts with the sketch components, draw area, sticker layer and both
 * image views.
 */
package com.calmetra.wmc.sketch.ui;

import android.widget.ImageView;

import com.calmetra.wmc.components.actionbar.ActionItem;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import obfuscated.PrepareImageToSaveTask;

class SketchDoneListener implements ActionItem.OnActionListener {
    final SketchToolsController controller;
    final GPUImageView view;
    final ImageView imageView;

    SketchDoneListener(SketchToolsController controller, GPUImageView gpuImageViewFile,
                       ImageView imageViewSelfie) {
        this.controller = controller;
        this.view = gpuImageViewFile;
        this.imageView = imageViewSelfie;
    }

    @Override
    public void onAction() {
        // Same test as runPendingAction: the pending task runs only while a balloon edit is
        // flagged and one is pending.
        if (controller.components.isAnimated() && controller.pendingAction != null) {
            controller.pendingAction.run();
        }
        controller.stickerLayer.clearHighlight();
        // Trash is disabled before the save task starts.
        controller.controller.setTrashEnabled(false);
        new PrepareImageToSaveTask(controller.context,
                controller.components,
                controller.controller,
                controller.stickerLayer,
                view,
                imageView)
                .execute();
    }
}
