/*
 * Owns the drawing surface for a sketch and the trash drop area, and hands filter requests to the
 * UI thread. getDrawArea returns null until attachSketch has built a DrawArea sized to the
 * sketch's content size, given it the sketch's draw attributes and drawn the sketch's components
 * onto it. The trash region is a snapshot of the trash view's bounds, taken each time
 * updateTrashRegion runs. applyFilterAsync creates a FilterApplyTask that reads this controller's
 * activity and PhotoEffects.
 */
package com.calmetra.wmc.sketch.controller;

import android.graphics.Rect;
import android.graphics.Region;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.sketch.components.views.DrawArea;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import obfuscated.SketchFilterAdapter;

public class DrawAreaController {
    private DrawArea drawArea;
    private Region trashRegion;
    private SketchComponents sketch;
    /**
     * Package-private so that FilterApplyTask can reach the activity and the effects object.
     */
    FragmentActivity activity;
    PhotoEffects photoEffects;

    public DrawAreaController(FragmentActivity activity) {
        this.activity = activity;
        this.photoEffects = new PhotoEffects();
    }

    /**
     * Only stores the sketch; unlike attachSketch, it builds no new draw area.
     */
    public void setSketch(SketchComponents sketch) {
        this.sketch = sketch;
    }

    public void attachSketch(SketchComponents sketch) {
        this.sketch = sketch;
        this.drawArea = new DrawArea(activity, this.sketch.getContentSize().getWidth(), this.sketch.getContentSize().getHeight());
        this.drawArea.setOnDrawAttributes(this.sketch.getDrawAttributes());
        this.drawArea.drawComponents(this.sketch, this.activity);
    }

    public DrawArea getDrawArea() {
        return drawArea;
    }

    public void updateTrashRegion(LinearLayout trashView) {
        if (trashView != null) {
            // The left, top, right and bottom values are in the parent's coordinates. A null view
            // leaves the previous region unchanged.
            Rect trashBounds = new Rect(trashView.getLeft(), trashView.getTop(), trashView.getRight(), trashView.getBottom());
            trashRegion = new Region(trashBounds);
        }
    }

    public void setTrashEnabled(boolean statusBarVisible) {
        if (activity != null) {
            View trash = activity.findViewById(R.id.ll_sketch_trash_container);
            if (trash != null) {
                // The trash is disabled while the status bar is visible.
                trash.setEnabled(!statusBarVisible);
            }
        }
    }

    public Region getTrashRegion() {
        return trashRegion;
    }

    public void setTrashVisibility(int visibility) {
        if (activity != null) {
            View trash = activity.findViewById(R.id.ll_sketch_trash_container);
            if (trash != null) {
                trash.setVisibility(visibility);
            }
        }
    }

    public void applyFilterAsync(GPUImageView previewImage, int position, SketchFilterAdapter filterAdapter) {
        // -1 means no filter position, and nothing is run.
        if (position != -1) {
            // runOnUiThread runs the task at once when called on the UI thread and posts it
            // otherwise.
            activity.runOnUiThread(new FilterApplyTask(this, filterAdapter, position, previewImage));
        }
    }
}
