/*
 * Dismiss handler for a balloon that BalloonTextShower rebuilt. On a touch of the overlay it puts
 * back the fragment's normal touch handler, hides the keyboard, saves the balloon text as a
 * sticker image and clears the stored editing state. It returns true on every call.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calmetra.wmc.sketch.components.LimitedEditText;
import com.calmetra.wmc.utils.AppUtils;

class BalloonTouchListener implements View.OnTouchListener {
    final BalloonTextShower parent;
    final View view;
    final LimitedEditText editText;
    final int index;
    final RelativeLayout layout;

    BalloonTouchListener(BalloonTextShower parent, View view, LimitedEditText editText,
                         int index, RelativeLayout layout) {
        this.parent = parent;
        this.view = view;
        this.editText = editText;
        this.index = index;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The regular handler is reinstalled first so later touches go back to normal sketch
        // handling.
        view.setOnTouchListener(parent.fragment.touchHandler);
        parent.fragment.sketchComponents.setAnimated(false);
        AppUtils.hideKeyboard(editText);
        String label = parent.fragment.panelController.saveBalloonImage(editText, parent.fragment.stickerAssets);
        parent.fragment.panelController.loadStickerImage(label, index, parent.fragment.stickerAssets, editText);
        layout.removeView(editText);
        // -1 and null reset the stored edit-text id, balloon index and text so that this edit is
        // not restored again.
        parent.fragment.sketchComponents.setZoomLevel(-1);
        parent.fragment.sketchComponents.setLayer(-1);
        parent.fragment.sketchComponents.setTag(null);
        return true;
    }
}
