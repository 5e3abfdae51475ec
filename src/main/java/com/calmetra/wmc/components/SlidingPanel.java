/*
 * A LinearLayout that holds a vertically sliding panel: a picker strip serves as the handle, and a
 * content frame holds a view or fragment. Travel is the root container's height minus the picker
 * height and the minimum height. moveSlider follows a drag by translating the root container
 * within that travel range. animateSlider then settles it open or closed, depending on whether it
 * passed half of the range. Open means the root container's top sits at the panel's top. Progress
 * goes to an optional SliderUpdateListener, and onLayout can pin the root container to stored
 * bounds.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppUtils;

public class SlidingPanel extends LinearLayout {

    /**
     * onSlide receives each clamped drag offset. The other two callbacks receive the start offset
     * and the end translation of a settle animation.
     */
    public interface SliderUpdateListener {

        public void onSlide(float offset);

        public void onSlideAnimationStart(float y, float endy);

        public void onSlideAnimationEnd(float y, float endy);
    }

    Point startPoint;

    /**
     * Created lazily. Its y holds the last drag offset from moveSlider, or the final position
     * chosen by animateSlider.
     */
    Point offsetPoint;

    boolean expanded = false;

    /**
     * When true, animateSlider skips the half-way test and always moves the panel to the other
     * state.
     */
    boolean locked = false;

    private Context sliderContext;

    private TextView titleView;

    /**
     * Heights are in pixels. The max height sizes the content frame, and the min height is how
     * much stays visible beyond the picker when closed.
     */
    private int sliderMaxHeight;

    private int sliderMinHeight;

    RelativeLayout rootContainer;

    LinearLayout pickerLayout;

    private FrameLayout contentContainer;

    GestureDetector gestureDetector;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews builds the detector.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new SlidingPanelGestureListener(this);

    private View.OnTouchListener touchListener = new SlidingPanelTouchListener(this);

    private SliderUpdateListener sliderUpdateListener;

    /**
     * Bounds that onLayout applies to the root container once both top and bottom are nonzero;
     * resetLayoutBounds zeroes them.
     */
    int layoutLeft, layoutRight, layoutTop, layoutBottom;

    public SlidingPanel(Context context) {
        super(context);
        init(context);
    }

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        sliderContext = context;
        sliderMinHeight = 0;
        // Defaults are 250dp of content, converted to pixels for the current density, and no extra
        // visible height when closed.
        sliderMaxHeight = (int) AppUtils.dpToPx(250.0f);
        initViews();
    }

    private void initViews() {

        // The layout is attached to this panel, so the inflated views become its children and
        // findViewById below can reach them.
        LayoutInflater.from(sliderContext).inflate(R.layout.slider_container, this, true);

        rootContainer = (RelativeLayout) findViewById(R.id.ll_slider_root_container);
        pickerLayout = (LinearLayout) findViewById(R.id.ll_slider_picker);
        contentContainer = (FrameLayout) findViewById(R.id.fl_slider_content_container);
        // The content frame is fixed to the max height; setSliderMaxHeight changes it later.
        contentContainer.getLayoutParams().height = sliderMaxHeight;
        titleView = (TextView) findViewById(R.id.tv_slider_picker_title);
        gestureDetector = new GestureDetector(sliderContext, gestureListener);
        pickerLayout.setOnTouchListener(touchListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Until a top and bottom are stored, the normal LinearLayout layout runs. After that, the
        // root container is placed at the stored bounds instead.
        if (rootContainer == null || layoutBottom == 0 || layoutTop == 0) {
            super.onLayout(changed, l, t, r, b);
        } else {
            rootContainer.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
        }
    }

    public void setSliderUpdateListener(SliderUpdateListener listener) {
        sliderUpdateListener = listener;
    }

    public void setSliderContent(View sliderContent) {
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(sliderContent);
        }
    }

    public void showFragment(android.support.v4.app.FragmentManager fragmentManager, Fragment fragment, boolean isBackStackEnabled, boolean animate) {
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
        }

        // The fragment currently in the content frame is hidden, not removed. With the back stack
        // enabled, popping the transaction shows it again.
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fl_slider_content_container);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.add(R.id.fl_slider_content_container, fragment);
        if (isBackStackEnabled) {
            transaction.addToBackStack((String) null);
        }
        // commit only schedules the transaction, so getFragment may not see the new fragment until
        // the transaction has run.
        transaction.commit();
    }

    public Fragment getFragment(android.support.v4.app.FragmentManager fragmentManager) {
        return fragmentManager.findFragmentById(R.id.fl_slider_content_container);
    }

    public boolean isOpen() {
        // The panel counts as open when the root container's top is at 0, since its bottom then
        // equals its height.
        return rootContainer != null && rootContainer.getHeight() == rootContainer.getBottom();
    }

    public void setSliderMaxHeight(int maxHeight) {
        // Clears the stored bounds so that onLayout uses the normal layout path again.
        resetLayoutBounds();
        sliderMaxHeight = maxHeight;
        if (contentContainer != null) {
            contentContainer.getLayoutParams().height = sliderMaxHeight;
        }
        invalidate();
    }

    public void setSliderMimHeight(int minHeight) {
        resetLayoutBounds();
        sliderMinHeight = minHeight;
        invalidate();
    }

    public void setSliderPickerBackground(int resourceId) {
        pickerLayout.setBackgroundResource(resourceId);
    }

    public void toggle() {
        // Zero duration, with y set to the full height, which is beyond the half-way mark either
        // way. The panel therefore switches straight to the other state.
        animateSlider(rootContainer, pickerLayout, rootContainer.getHeight(), -1.0f, 0);
    }

    final void animateSlider(View layout, View pickerLayout, float y,
            float offset, int duration) {
        float endy = 0;
        // Final resting position of the slider, reported to the animation listener
        float targetY;
        TranslateAnimation anim;
        // Example with root height 500, picker 40 and min 0: travel is 460 and half is 230. When
        // open, y 100 snaps back open with a target of 0, while y 300 closes and animates from 300
        // to 460.
        if (isOpen()) {
            if (y < (layout.getHeight() - pickerLayout.getHeight() - sliderMinHeight) / 2
                    && !locked) {
                // An offset of -1 is the sentinel meaning that the translation starts from y.
                offset = offset == -1.0f ? y : offset;
                anim = new TranslateAnimation(0, 0, offset, 0);
                targetY = 0;
            } else {
                endy = layout.getTop() + layout.getHeight() - pickerLayout.getHeight()
                        - sliderMinHeight;
                offset = offset == -1.0f ? y : offset;
                anim = new TranslateAnimation(0, 0, offset, endy);
                targetY = endy;
            }
        } else {
            // Example with the same sizes: when closed, y -300 passes the half mark. The panel
            // opens, animating from -300 to -460, and the target becomes 460 - 500 + 40 = 0.
            if (Math.abs(y) > (layout.getHeight() - pickerLayout.getHeight() - sliderMinHeight) / 2
                    || locked) {
                targetY = layout.getTop() - layout.getHeight() + pickerLayout.getHeight()
                        + sliderMinHeight;
                offset = offset == -1.0f ? y : offset;
                // Truncated to whole pixels and capped at 0, since opening only moves upward.
                offset = (int) offset;
                if (offset > 0) {
                    offset = 0;
                }
                endy = -layout.getHeight() + pickerLayout.getHeight() + sliderMinHeight;
                anim = new TranslateAnimation(0, 0, offset, endy);

            } else {
                targetY = layout.getHeight() - pickerLayout.getHeight() - sliderMinHeight;
                offset = offset == -1.0f ? y : offset;
                anim = new TranslateAnimation(0, 0, offset, 0);
            }
        }
        // offsetPoint keeps the final position, not the start of the animation.
        if (offsetPoint == null) {
            offsetPoint = new Point(0, (int) targetY);
        } else {
            offsetPoint.y = (int) targetY;
        }
        if (sliderUpdateListener != null) {
            // An open panel reports through onSlideAnimationStart and a panel that is not open
            // through onSlideAnimationEnd. Both get the start offset and the end translation.
            if (isOpen()) {
                sliderUpdateListener.onSlideAnimationStart(offset, endy);
            } else {
                sliderUpdateListener.onSlideAnimationEnd(offset, endy);
            }
        }

        anim.setDuration(duration);
        anim.setFillEnabled(true);
        // Fill is enabled while fill-after stays false, so the translation is not kept after the
        // end; the listener receives targetY instead.
        anim.setAnimationListener(new SlidingPanelAnimationListener(this, layout, targetY));

        layout.startAnimation(anim);
    }

    final void moveSlider(View layout, View pickerLayout, float y) {
        float y2 = y > 0 ? y : -1.0f * y;
        if (!(y2 < pickerLayout.getHeight() + sliderMinHeight) || !(y > pickerLayout.getHeight()
                + sliderMinHeight)) {
            // Clamps y to the travel range for the current state. With root height 500, picker 40
            // and min 0, an open drag of 600 becomes 460, and a closed drag of -600 becomes -460.
            if (isOpen()) {
                if (y < 0) {
                    y = 0;
                } else if (y > layout.getHeight() - pickerLayout.getHeight() - sliderMinHeight) {
                    y = layout.getHeight() - pickerLayout.getHeight() - sliderMinHeight;
                }
            } else {
                if (y > 0) {
                    y = 0;
                } else if (y < pickerLayout.getHeight() - layout.getHeight() + sliderMinHeight) {
                    y = pickerLayout.getHeight() - layout.getHeight() + sliderMinHeight;
                }
            }

            if (offsetPoint == null) {
                offsetPoint = new Point(0, (int) y);
            } else {
                offsetPoint.y = (int) y;
            }
            if (sliderUpdateListener != null) {
                sliderUpdateListener.onSlide(y);
            }
            // A zero-length animation with fill-after holds the view shifted by y. View animations
            // move only the drawing, not the layout bounds.
            TranslateAnimation anim = new TranslateAnimation(0, 0, y, y);
            anim.setDuration(0);
            anim.setFillAfter(true);
            layout.startAnimation(anim);
        }

    }

    public int getCurrentHeight() {
        // Visible height of the root inside this panel; for example, a panel 500 high with a root
        // top of 460 gives 40. Returns 0 when there is no root container.
        return rootContainer != null ? getHeight() - rootContainer.getTop() : 0;
    }

    /**
     * Applies the heights set before the first layout pass: setSliderMaxHeight and
     * setSliderMimHeight only invalidate, so the content container is laid out again here.
     */
    public void refreshLayout() {
        if (contentContainer != null) {
            contentContainer.requestLayout();
        } else {
            requestLayout();
        }
    }

    private void resetLayoutBounds() {
        layoutLeft = layoutRight = layoutTop = layoutBottom = 0;
    }

    public void setSliderTitle(int stringId) {
        // Resolves the string resource, then goes through the same path as a plain text title.
        setSliderTitle(getResources().getString(stringId));
    }

    public void setSliderTitle(String text) {
        if (titleView != null) {
            // Any title, an empty one included, makes the title view visible.
            titleView.setText(text);
            titleView.setVisibility(VISIBLE);
        }
    }
}
