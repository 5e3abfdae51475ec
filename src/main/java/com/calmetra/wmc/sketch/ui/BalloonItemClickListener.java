/*
 * Starts editing a text balloon when one is picked from the balloon list. A new LimitedEditText
 * gets the chosen balloon background, is added over the sketch and receives the keyboard. Its id,
 * the balloon index and the animated flag are stored in the sketch components, which lets
 * BalloonTextShower rebuild the edit after the view is refreshed. A BalloonDoneTask becomes the
 * controller's pending action, and the touch overlay switches to BalloonDismissTouchListener, so a
 * touch outside the balloon or the done action finishes it.
 */
package com.calmetra.wmc.sketch.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calmetra.wmc.sketch.components.LimitedEditText;
import com.calmetra.wmc.sketch.entities.StorageHelper;

import obfuscated.BitmapPool;
import obfuscated.ToolboxImageAdapter;

class BalloonItemClickListener implements AdapterView.OnItemClickListener {
    final SketchToolsController controller;
    final LinearLayout layout;
    final ToolboxImageAdapter adapter;
    final BitmapPool model;
    final RelativeLayout container;
    final StorageHelper entity;
    /**
     * Overlay that receives the dismiss listener; listener is the normal touch handler put back on
     * it once editing ends.
     */
    final View view;
    final View.OnTouchListener listener;

    BalloonItemClickListener(SketchToolsController controller,
                             LinearLayout panelObjects,
                             ToolboxImageAdapter toolboxAdapter,
                             BitmapPool model,
                             RelativeLayout topLayout,
                             StorageHelper entity,
                             View touchViewOverlay,
                             View.OnTouchListener touchHandler) {
        this.controller = controller;
        this.layout = panelObjects;
        this.adapter = toolboxAdapter;
        this.model = model;
        this.container = topLayout;
        this.entity = entity;
        this.view = touchViewOverlay;
        this.listener = touchHandler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights are cleared on both sticker layers so no sticker stays selected while typing;
        // the second layer may be absent.
        controller.stickerLayer.clearHighlight();
        if (controller.secondStickerLayer != null) {
            controller.secondStickerLayer.clearHighlight();
        }

        // Hides the balloon picker panel while the text is typed.
        layout.setVisibility(View.GONE);
        // creates the text view and links it to the balloon
        final LimitedEditText editText =
                (LimitedEditText) controller.createBalloonEditText();
        // Position 0 is the item without a balloon shape, so the text gets a transparent
        // background; any other position uses that adapter item's image as the background.
        if (position == 0) {
            editText.setBackgroundColor(Color.TRANSPARENT);
        } else {
            editText.setBackgroundResource(adapter.getImageResId(position));
        }

        // Marks a balloon edit as in progress; runPendingAction and SketchDoneListener run the
        // pending action only while this flag is set.
        controller.components.setAnimated(true);
        // bind keeps the pool and field, so loadStickerImage later puts the rendered bitmaps into
        // this pool and getText reads this field.
        controller.bind(model, editText);

        container.addView(editText);

        // receives input to add to the created text view
        InputMethodManager imm =
                (InputMethodManager) controller.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.requestFocus();

        // remembers the edit text and the selected balloon
        controller.components.setZoomLevel(editText.getId());
        controller.components.setLayer(position);

        /**
         * releases the focus from the text view and starts showing the selected
         * balloon as a sticker
         */
        controller.pendingAction = new BalloonDoneTask(this, editText, position);

        // a touch outside the balloon finishes editing it
        this.view.setOnTouchListener(new BalloonDismissTouchListener(this));
    }
}
