/*
 * Routes touches on the sketch either to the sticker layer or to the draw area. When the sketch
 * components are locked, events go straight to the sticker layer. Otherwise a GestureDetector
 * receives them, and single-pointer down, scroll and up events are dispatched to the DrawArea,
 * which is how a stroke starts, grows and ends. Touches inside a visible brushes toolbox are
 * ignored, and a two-pointer tracker is updated on each unlocked event.
 */
package com.calmetra.wmc.sketch.components;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.sketch.components.views.DrawArea;
import com.calmetra.wmc.sketch.components.views.SketchStickerLayer;
import com.calmetra.wmc.sketch.controller.DrawAreaController;
import com.calmetra.wmc.sketch.controller.SketchComponents;
import com.calmetra.wmc.sketch.ui.SketchToolsController;

public class SketchGestureListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {
    private SketchToolsController toolsController;
    private SketchComponents sketchComponents;
    private SketchStickerLayer stickerLayer;

    private DrawArea drawArea = null;
    private TouchPointTracker touchPointTracker = null;
    private GestureDetector gestureDetector = null;

    public SketchGestureListener(FragmentActivity activity, SketchComponents sketchComponents,
                                 DrawAreaController drawAreaController, SketchStickerLayer stickerLayer,
                                 SketchToolsController toolsController) {
        super();
        this.sketchComponents = sketchComponents;
        this.toolsController = toolsController;
        this.drawArea = drawAreaController.getDrawArea();
        gestureDetector = new GestureDetector(activity, this);
        this.stickerLayer = stickerLayer;
        touchPointTracker = new TouchPointTracker(2);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Looks two parents up from the touched view, so the view must sit at least that deep for
        // the toolbox lookup.
        View brushesToolbox = ((View) view.getParent().getParent()).findViewById(R.id.rl_brushesToolbox);
        // If brushes toolbox is visible and touch point is inside of it
        // we must ignore the touch event
        if (brushesToolbox != null && brushesToolbox.getVisibility() == View.VISIBLE &&
                new Rect(brushesToolbox.getLeft(), brushesToolbox.getTop(),
                        brushesToolbox.getRight(), brushesToolbox.getBottom())
                        .contains((int) event.getX(), (int) event.getY())) {
            return false;
        }

        if (sketchComponents.isLocked()) {
            toolsController.hideOtherToolViews(null);
            stickerLayer.onTouchEvent(event);
            return true;
        } else {
            // Unlocked: highlights are cleared, then the tracker and gesture detector see the
            // event before the up is handled.
            stickerLayer.clearHighlight();
            touchPointTracker.update(event);
            gestureDetector.onTouchEvent(event);
            // Compares the full action, so only the final ACTION_UP matches, not a secondary
            // pointer lifting.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Ends the stroke at the up position; a second pointer stops dispatch so
                    // multitouch does not draw.
                    if (!sketchComponents.isLocked() && event.getPointerCount() < 2) {
                        this.drawArea.setDrawEnable(true);
                        this.drawArea.dispatchTouch(event.getAction(), x, y);
                    }
            }
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        this.toolsController.hideOtherToolViews(null); //hide all others tools screen

        // Begins a stroke at the down point when only one pointer is on screen.
        if (!sketchComponents.isLocked() && e.getPointerCount() < 2) {
            float x = e.getX();
            float y = e.getY();
            this.drawArea.setDrawEnable(true);
            this.drawArea.dispatchTouch(e.getAction(), x, y);
        }

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Re-enables drawing after a tap; returning false leaves the tap unconsumed.
        this.drawArea.setDrawEnable(true);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //unused
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // unused
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = e2.getX();
        float y = e2.getY();

        // Continues the stroke with the latest point and returns the draw area's result; locked or
        // multi-pointer moves return false.
        if (!sketchComponents.isLocked() && e2.getPointerCount() < 2) {
            this.drawArea.setDrawEnable(true);
            return this.drawArea.dispatchTouch(e2.getAction(), x, y);
        }

        return false;
    }
}
