/*
 * Turns raw touch events on an overlay into tap, long press and drag callbacks. DragTouchListener
 * keeps per-gesture data in the DragState it is given. It asks its DragCallback for the current
 * position, whether dragging is on and whether a target is allowed, then tells it where to move.
 * ACTION_DOWN records the start point and grab offset, moves past a small threshold become a drag,
 * and ACTION_UP ends the gesture as a drop, click or long press.
 */
package com.calmetra.wmc.overlayengine;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.apache.commons.math3.stat.regression.SimpleRegression;

public final class DragSupport {
    public static class TouchSample {
        public int x;
        public int y;
        public long timestamp;
    }

    public static class DragState {
        public ArrayList<TouchSample> samples = new ArrayList<>();

        /**
         * Keeps a sliding window of the three latest samples: once three are held, the oldest is
         * dropped before the new one is added.
         */
        public void addSample(int x, int y) {

            if (samples.size() >= 3) {
                samples.remove(0);
            }

            TouchSample sample = new TouchSample();
            sample.x = x;
            sample.y = y;
            sample.timestamp = System.currentTimeMillis();
            samples.add(sample);
        }
        public long downTime, upTime;

        public int rawX, rawY = Integer.MIN_VALUE;
        public int downX;

        public int downY;
        public int offsetX;
        public int offsetY;
        public SimpleRegression regression;

        /**
         * Called on every ACTION_DOWN so samples and regression from an earlier gesture do not
         * carry over; the position fields are set by the caller instead.
         */
        public void reset() {
            regression = null;
            samples.clear();
        }
    }

    public static class DragTouchListener implements View.OnTouchListener {
        private DragCallback callback;
        private DragState state;
        private boolean dragging;

        public DragTouchListener(DragState state, DragCallback callback) {
            this.callback = callback;
            this.state = state;
        }


        public int getRawY() {
            return state.rawY;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches are consumed while dragging is disabled
            if (!callback.isDragEnabled()) {
                return true;
            }

            // These values are read before this event updates state, so the threshold below
            // compares the previous event's position with the down point.
            final int previousX = state.rawX;
            final int previousY = state.rawY;
            final int downRawX = state.downX;
            final int downRawY = state.downY;

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    state.downTime = System.currentTimeMillis();
                    state.rawX = (int) event.getRawX();
                    state.rawY = (int) event.getRawY();
                    state.downX = state.rawX;
                    state.downY = state.rawY;
                    // The offset keeps the grab point under the finger: a view at x 50 touched at
                    // raw 80 gives offset 30, and a move to raw 120 puts the view at 90.
                    state.offsetX = state.rawX - callback.getX();
                    state.offsetY = state.rawY - callback.getY();
                    state.reset();
                    return true;
                }

                case MotionEvent.ACTION_UP:
                    state.upTime = System.currentTimeMillis();
                    if (dragging) {
                        callback.onTouchUp();
                    } else {
                        // Press length is measured only at release: more than 1000 ms without a
                        // drag is a long press, and anything shorter is a click.
                        if (state.upTime - state.downTime > 1000)
                            callback.onLongPress();
                        else
                            callback.onClick();
                    }
                    dragging = false;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    state.rawX = (int) event.getRawX();
                    state.rawY = (int) event.getRawY();
                    // Down at x 100, then moves to 104, 107 and 110: the drag starts on the move
                    // to 110, because 107 is the first previous value at least 6 px from the down
                    // point.
                    if (dragging || Math.abs(previousX - downRawX) >= 6 || Math.abs(previousY - downRawY) >= 6) {
                        if (!dragging) {
                            callback.onDragStart();
                        }
                        dragging = true;
                        // Only single-pointer moves reposition the view; with more pointers it is
                        // only asked to refresh.
                        if (event.getPointerCount() == 1) {
                            int newRawX = (int) (event.getRawX() - state.offsetX);
                            int newRawY = (int) (event.getRawY() - state.offsetY);
                            if (!callback.canMove(newRawX, newRawY)) {
                                // Refused position: the view keeps its place
                                break;
                            }
                            callback.setPosition(newRawX, newRawY);
                            state.addSample(newRawX, newRawY);
                        }
                        callback.updatePosition();
                    }
                    break;
                }
            }
            // Moves and release return false; only ACTION_DOWN and the disabled case report the
            // event as consumed.
            return false;
        }
    }

    public interface DragCallback {
        void setPosition(int x, int y);

        boolean canMove(int x, int y);

        void onTouchUp();

        int getX();

        int getY();

        void updatePosition();

        boolean isDragEnabled();

        void onDragStart();

        void onLongPress();

        void onClick();
    }
}
