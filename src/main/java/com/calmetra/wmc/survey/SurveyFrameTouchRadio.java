package com.calmetra.wmc.survey;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Class that wraps a FrameTouch which intercepts the touch for the radio buttons,
 * this DOESEN'T work with good if there are Views in between the radio button,
 * you might end with problems and events being wrongly triggered. In general,
 * do avoid associating touch listener with this.
 */
public class SurveyFrameTouchRadio extends FrameLayout {

    /**
     * Hit areas are computed once, on the first touch. Later layout changes are not picked up.
     */
    private boolean needsLayout = true;
    private ArrayList<CompoundButton> radioButtons;
    private ArrayList<Rect> hitRects;

    /**
     * Main constructor
     *
     * @param context the current context
     * @param attrs   current xml attributes
     */
    public SurveyFrameTouchRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<CompoundButton> getLlRadio() {
        return radioButtons;
    }

    public void setRadioList(ArrayList<CompoundButton> rButtons) {
        this.radioButtons = rButtons;
    }

    /**
     * Computes the sensitive area of each RadioButton inside
     * this view in SCREEN coordinates.
     */
    private void computeHitRects() {
        // Initialize the hit rects array
        hitRects = new ArrayList<Rect>();
        // Each hit area extends 60px above and below its button, but not sideways, to make narrow
        // rows easier to hit.
        int paddingIncrement = 60;

        // Get the location, in screen coordinates, of each radio button
        int[] imageLocation = new int[2];
        for (int i = 0; i < radioButtons.size(); i++) {
            // Screen coordinates are used because touches are compared with getRawX and getRawY,
            // not view-relative positions.
            radioButtons.get(i).getLocationOnScreen(imageLocation);
            hitRects.add(new Rect(
                    imageLocation[0], // Left
                    imageLocation[1] - paddingIncrement, // Top
                    imageLocation[0] + radioButtons.get(i).getWidth(),  // Right
                    imageLocation[1] + radioButtons.get(i).getHeight() + paddingIncrement // Bottom
            ));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // setRadioList must be called before the first touch, or radioButtons is null.
        if (needsLayout) {
            computeHitRects();
            needsLayout = false;
        }

        // Do we need to set a check?
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // Test if the first touch falls within a radio button
                for (int i = 0; i < hitRects.size(); i++) {
                    if (hitRects.get(i).contains((int) event.getRawX(), (int) event.getRawY())) {
                        checkOnly(i);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Check sequential touch positions to see which radio button is being selected
                for (int i = 0; i < hitRects.size(); i++) {
                    if (hitRects.get(i).contains((int) event.getRawX(), (int) event.getRawY())) {
                        checkOnly(i);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        // Every event is consumed, so child views do not receive these touches directly.
        return true;

    }

    /**
     * Check on the button on the given position and
     * un-check all other buttons
     *
     * @param position the button position to check on
     */
    private void checkOnly(int position) {
        // The index matches the order of setRadioList. A position past the end unchecks every
        // button.
        int cCounter = 0;
        for (CompoundButton radio : radioButtons) {
            if (cCounter == position) {
                radio.setChecked(true);
            } else {
                radio.setChecked(false);
            }
            cCounter++;
        }
    }
}
