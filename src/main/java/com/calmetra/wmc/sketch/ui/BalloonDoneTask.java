/*
 * Finishes editing a balloon. It hides the keyboard, renders the edit text to an image file, adds
 * that image as a sticker, removes the edit text and resets the editing state kept in the sketch
 * components.
 */
package com.calmetra.wmc.sketch.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.calmetra.wmc.sketch.components.LimitedEditText;

class BalloonDoneTask implements Runnable {
    final BalloonItemClickListener parent;
    final LimitedEditText editText;
    final int index;

    BalloonDoneTask(BalloonItemClickListener parent, LimitedEditText editText, int index) {
        this.parent = parent;
        this.editText = editText;
        this.index = index;
    }

    @Override
    public void run() {
        parent.controller.components.setAnimated(false);
        InputMethodManager imm =
                (InputMethodManager) parent.controller.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // The label returned by saveBalloonImage names the saved file that loadStickerImage reads
        // back; index 0 gives a plain sticker and any other index a balloon with a glow highlight.
        String label = parent.controller.saveBalloonImage(editText, parent.entity);
        parent.controller.loadStickerImage(label, index, parent.entity, editText);
        parent.container.removeView(editText);
        // -1 and null clear the stored edit-text id, balloon index and text.
        parent.controller.components.setZoomLevel(-1);
        parent.controller.components.setLayer(-1);
        parent.controller.components.setTag(null);
        // With the task cleared, SketchDoneListener and runPendingAction find no pending action,
        // so the same balloon is not finished twice.
        parent.controller.pendingAction = null;
    }
}
