/*
 * Touch listener that ends editing of a text balloon by turning the field into a sticker image at
 * the given index and removing the field from its layout. It works on state shared with the
 * fragment: it stops animation and resets the components' zoom level, layer and tag.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calmetra.wmc.sketch.components.LimitedEditText;
import com.calmetra.wmc.utils.AppUtils;

class RemoveEditTextOnTouchListener implements View.OnTouchListener {

    final SelfieStickerFragment fragment;
    final View view;
    final LimitedEditText editText;
    final int index;
    final RelativeLayout layout;

    RemoveEditTextOnTouchListener(final SelfieStickerFragment fragment, final View view, final LimitedEditText editText,
            final int index, final RelativeLayout layout) {
        this.fragment = fragment;
        this.view = view;
        this.editText = editText;
        this.index = index;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Later touches on the stored view go to the fragment's shared touch listener instead of
        // this one.
        view.setOnTouchListener(fragment.touchListener);
        fragment.components.setAnimated(false);
        AppUtils.hideKeyboard(editText);
        // The text is saved as a sticker image before the field leaves the layout.
        final String text = fragment.sketchController.saveBalloonImage(editText, fragment.assetLoader);
        fragment.sketchController.loadStickerImage(text, index, fragment.assetLoader, editText);
        layout.removeView(editText);
        // With the field gone, zoom level and layer return to -1 and the tag to null; returning
        // true consumes the touch.
        fragment.components.setZoomLevel(-1);
        fragment.components.setLayer(-1);
        fragment.components.setTag(null);

        return true;
    }
}
