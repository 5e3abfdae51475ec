package com.calmetra.wmc.sketch.components;

import android.view.MotionEvent;

import com.calmetra.wmc.sketch.entities.Vector2D;

/**
 *  Tracks the positions of up to a fixed number of touch pointers,
 *  keeping the current and the previous position of each one.
 *  Pointers beyond the event's pointer count are reset to null.
 */
public class TouchPointTracker {

    private final int capacity;
    private final Vector2D[] current;
    private final Vector2D[] previous;

    /**
     *
     * @param capacity  maximum pointers to track
     */
    public TouchPointTracker(int capacity){
        this.capacity = capacity;
        //pointer captured will be in these arrays
        this.current = new Vector2D[capacity];
        this.previous = new Vector2D[capacity];
    }

    public void update(MotionEvent event){
        //code: bit masking
        final int code = event.getAction() & MotionEvent.ACTION_MASK;
        if (code == MotionEvent.ACTION_POINTER_UP
                || code == MotionEvent.ACTION_UP){
            //stop tracking when ACTION_UP event
            int pointer = event.getPointerId(event.getActionIndex());
            if(pointer < capacity) {
                this.current[pointer] = null;
                this.previous[pointer] = null;
            }
            return;
        }
        for(int i = 0 ; i < this.capacity ; i++){
            if(i < event.getPointerCount()){
                int pointer = event.getPointerId(i);
                // Slots are indexed by pointer id, and ids at or above capacity are ignored.
                if(pointer < this.capacity){
                    Vector2D point = new Vector2D(event.getX(i), event.getY(i));

                    if(this.current[pointer] == null){
                        //new pointer!
                        this.current[pointer] = point;
                    }
                    else{
                        //existing pointer: set the previous and remember to update
                        if(this.previous[pointer] != null){
                            this.previous[pointer].set(current[pointer]);
                        }
                        else {
                            this.previous[pointer] = new Vector2D(current[pointer]);
                        }
                        //update current only if the pointer moved less than the threshold
                        if(Vector2D.subtract(current[pointer], point).length() < 64) {
                            this.current[pointer].set(point);
                        }
                    }
                }
            } else {
                //pointer not existing
                //tracker has more capacity than existing pointer
                this.current[i] = null;
                this.previous[i] = null;
            }
        }
    }
}
