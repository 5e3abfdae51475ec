package com.calmetra.wmc.overlayengine;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.io.Serializable;

public abstract class OverlayView implements DragSupport.DragCallback {

    private String tag = "OverlayView";
    protected boolean shown, dragEnabled, destroyed, attached;
    private boolean systemOverlay;
    private boolean focusable;

    protected DragSupport.DragTouchListener touchHandler;
    protected DragSupport.DragState dragState;

    private Context context;
    FrameLayout view;
    private WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected int measuredWidth, measuredHeight;

    public OverlayView(final Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.dragState = new DragSupport.DragState();
        this.y = 0;
        this.x = 0;
    }

    public abstract void setData(Serializable data);

    public void inflateLayout(int layoutResId) {
        LayoutInflater.from(context).inflate(layoutResId, view, true);
    }

    protected WindowManager.LayoutParams createLayoutParams() {
        int type = systemOverlay ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_PHONE;
        final WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        type,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
        if (focusable)
            layoutParams.flags ^= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.gravity = Gravity.TOP | Gravity.END;
        return layoutParams;
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        ReportManagerAPI.debug(tag, "onConfigurationChanged");
        if (!destroyed) {
            measure();
            updatePosition();
        }
    }

    public void measure() {
        if (!destroyed && AppPreferences.isCsCallBarOpen()) {
            //Measures the new layout
            Point size = AppUtils.getScreenSize(context);
            final int availableWidth = size.x;
            final int availableHeight = size.y;
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST);
            view.measure(widthMeasureSpec, heightMeasureSpec);

            //Set new measured size to layout params
            layoutParams.width = view.getMeasuredWidth();
            layoutParams.height = view.getMeasuredHeight();

            measuredWidth = layoutParams.width;
            measuredHeight = layoutParams.height;

            ReportManagerAPI.debug(tag, "size | mWidthMeasured: " + measuredWidth + " | mWidthMeasured: " + measuredHeight);

            updateLayout();
        }
    }

    /*
    * Create an overlay view.
     */

    public void create() {
        ReportManagerAPI.debug(tag, "create");
        view = new OverlayContainer(this, context);
        layoutParams = createLayoutParams();
        touchHandler = new DragSupport.DragTouchListener(dragState, this);
        measure();
        onViewCreated();
    }

    public void onViewCreated() {

    }

    /*
    * Shows an overlay view, attaching it if necessary.
    */

    public void show() {
        ReportManagerAPI.debug(tag, "show");
        if (!shown) {
            if (!attached)
                attach();
            view.setVisibility(View.VISIBLE);
            measure();
            updatePosition();
            shown = true;
        }
    }

    /**
     * Hides the overlay.
     */
    public void hide() {
        ReportManagerAPI.debug(tag, "hide");
        if (shown && attached) {
            view.setVisibility(View.GONE);
            shown = false;
        }
    }

    public View getView() {
        return view;
    }

    /*
    * Attaches the view to the windows manager.
    */

    private void attach() {
        ReportManagerAPI.debug(tag, "attach");
        view.setVisibility(View.GONE);
        windowManager.addView(view, layoutParams);
        attached = true;
    }

    /*
    * Detaches the view from the window manager.
     */
    private void detach() {
        ReportManagerAPI.debug(tag, "detach");
        view.setVisibility(View.GONE);
        windowManager.removeView(view);
        attached = false;
    }

    /*
    * Cleans the resources of the view.
     */

    public void destroy() {
        ReportManagerAPI.debug(tag, "destroy");
        onViewDestroyed();
        if (attached)
            detach();

        destroyed = true;

        view.setOnTouchListener(null);
        view.destroyDrawingCache();
        view = null;
        layoutParams = null;
        windowManager = null;
        view = null;
    }

    public void onViewDestroyed() {

    }

    /**
     * Updates the layout of the view.
     */
    public void updateLayout() {
        if (!destroyed && attached) {
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    public Context getContext() {
        return context;
    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    protected int x, y;

    /**
     * Gets the x position of the view.
     *
     * @return the x position.
     */
    @Override
    public int getX() {
        return x;
    }

    /**
     * Gets the y position of the view.
     *
     * @return the y position.
     */
    @Override
    public int getY() {
        return y;
    }

    /**
     * Updates the current position of the view
     */
    public void updatePosition() {
        if (!destroyed) {
            layoutParams.x = x;
            Point screenSize = AppUtils.getScreenSize(context);
            int maxY = Math.min(Math.max(y, 0), screenSize.y - measuredHeight);
            if (y != maxY)
                y = maxY;
            layoutParams.y = y;
            updateLayout();
        }
    }

    /**
     * Sets the new position of the view.
     *
     * @param x to set.
     * @param y to set.
     */
    @Override
    public void setPosition(int x, int y) {
        this.y = y;
        this.x = x;
        onPositionChanged(this.x, this.y);
    }

    /**
     * Callback to get if a position is allowed.
     *
     * @param x to check.
     * @param y to check.
     * @return {@code true} if the view may move to the given position, {@code false} otherwise.
     */
    @Override
    public boolean canMove(int x, int y) {
        return true;
    }

    /**
     * Called to get if is possible to drag the view.
     *
     * @return {@code true} if dragging is enabled, {@code false} otherwise.
     */
    @Override
    public boolean isDragEnabled() {
        return dragEnabled;
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void onClick() {
    }

    @Override
    public void onTouchUp() {
    }

    public void onPositionChanged(int x, int y) {

    }

}
