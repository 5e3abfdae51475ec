/*
 * Refresh hook that restores a balloon edit in progress, using the state BalloonItemClickListener
 * left in the sketch components: the animated flag, the edit-text id (setZoomLevel), the balloon
 * index (setLayer) and the text (setTag). If the edit text is still in the view it only regains
 * focus. Otherwise a new one is built with the same background and text, bound to the layer store
 * and wired to BalloonTouchListener so a touch ends the edit.
 */
package com.calmetra.wmc.sketch.ui;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.sketch.components.LimitedEditText;
import com.calmetra.wmc.sketch.components.Refreshable;

class BalloonTextShower implements Refreshable {

    final SketchFragment fragment;

    BalloonTextShower(SketchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * restores the balloon text that was being edited, if any
     */
    @Override
    public void refresh() {
        if (fragment.sketchComponents.isAnimated()) {
            View v = fragment.getView();
            if (v != null) {

                // When no view carries the stored id, the branch below builds a replacement edit
                // text.
                final View view = v.findViewById(fragment.sketchComponents.getZoomLevel());
                if (view != null) {
                    view.requestFocus();
                    // The keyboard is shown 100 ms after the focus request, through
                    // DelayedViewFocus.
                    view.postDelayed(new DelayedViewFocus(this, view), 100);
                } else {
                    final View touchViewOverlay = v.findViewById(R.id.touchView);
                    final RelativeLayout topLayout =
                            (RelativeLayout) v.findViewById(R.id.topLayout);
                    final LimitedEditText text =
                            (LimitedEditText) fragment.panelController.createBalloonEditText();
                    final int selectedBackground = fragment.sketchComponents.getLayer();
                    // Index 0 is the no-balloon item and clears the background; other indexes take
                    // the same position in the balloon resource array, which is recycled right
                    // after the lookup.
                    if (selectedBackground == 0) {
                        text.setBackgroundResource(0);
                    } else {
                        TypedArray balloonsBg =
                                fragment.getResources().obtainTypedArray(R.array.sketch_balloon_listv2);
                        text.setBackgroundResource(
                                balloonsBg.getResourceId(selectedBackground, 0));
                        balloonsBg.recycle();
                    }
                    text.setText(fragment.sketchComponents.getTag());
                    // Puts the cursor after the restored text; for example, text of length 5 gives
                    // a selection of 5 to 5.
                    int selection = fragment.sketchComponents.getTag().length();
                    text.setSelection(selection, selection);
                    // The flag is set again and the layer store rebound, so the later save and
                    // sticker load use this new field.
                    fragment.sketchComponents.setAnimated(true);
                    fragment.panelController.bind(fragment.layerStore, text);
                    topLayout.addView(text);
                    text.requestFocus();
                    text.postDelayed(new DelayedEditTextFocus(this, text), 100);
                    touchViewOverlay.setOnTouchListener(
                            new BalloonTouchListener(this, touchViewOverlay, text,
                                    selectedBackground, topLayout));
                }
            }
        }
    }
}
