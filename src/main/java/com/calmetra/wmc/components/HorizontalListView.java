package com.calmetra.wmc.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List that lays its adapter's views out from left to right and scrolls them sideways. Only the
 * visible views are attached; views scrolled out are recycled for the next ones.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Set when the adapter's data changed, so the next reset keeps the scroll position.
     */
    boolean dataChanged = false;

    /**
     * Cleared when the attached children no longer match the adapter; the next layout pass
     * removes them and builds the visible views again.
     */
    boolean layoutValid = false;

    /**
     * Fed with every touch by {@link HorizontalListViewTouchListener}.
     */
    GestureDetector gestureDetector;

    private ListAdapter adapter;
    private final DataSetObserver dataObserver = new HorizontalListViewDataObserver(this);
    private final Queue<View> recycledViews = new LinkedList<View>();
    private final Scroller scroller;

    /**
     * Adapter position of the view just left of the first attached one (-1 when the first item is
     * attached), and of the view just right of the last attached one.
     */
    private int leftViewIndex = -1;
    private int rightViewIndex = 0;

    /**
     * Scroll position laid out, scroll position asked for, and the largest scroll position (known
     * once the last item was laid out).
     */
    private int currentX = 0;
    private int nextX = 0;
    private int maxX = Integer.MAX_VALUE;

    /**
     * Left edge of the first attached view, relative to the list's left edge.
     */
    private int displayOffset = 0;

    /**
     * Space left between two items.
     */
    private final int dividerWidth;

    /**
     * When all items fit, lay them out in the middle instead of from the left.
     */
    private boolean centerChilds = false;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.dividerHeight });
        dividerWidth = a.getDimensionPixelSize(0, 0);
        a.recycle();
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        setOnTouchListener(new HorizontalListViewTouchListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        layoutValid = false;
        reset();
        clearState();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Items are not selectable; scrolling is the only way to move through them.
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    public void setCenterChilds(boolean centerChilds) {
        this.centerChilds = centerChilds;
        requestLayout();
    }

    /**
     * Forgets the laid-out items. After a data change the scroll position is kept, otherwise the
     * list starts again from its first item.
     */
    void reset() {
        int keepX = dataChanged ? currentX : 0;
        dataChanged = false;
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = keepX;
        maxX = Integer.MAX_VALUE;
        recycledViews.clear();
    }

    /**
     * Stops any fling and scrolls back to the start.
     */
    void clearState() {
        scroller.forceFinished(true);
        currentX = 0;
        nextX = 0;
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (!layoutValid) {
            removeAllViewsInLayout();
            layoutValid = true;
        }

        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }

        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;

        if (!scroller.isFinished()) {
            post(new HorizontalListViewLayoutRunnable(this));
        }
    }

    private void fillList(final int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight() + dividerWidth;
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft() - dividerWidth;
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, final int dx) {
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth() + dividerWidth;

            if (rightViewIndex == adapter.getCount() - 1) {
                // The last item is laid out: scrolling stops where its right edge meets ours.
                maxX = Math.max(0, currentX + rightEdge - dividerWidth - getWidth());
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, final int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, recycledViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth() + dividerWidth;
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth() + dividerWidth;
        }
    }

    private void addAndMeasureChild(final View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    private void removeNonVisibleItems(final int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth() + dividerWidth;
            recycledViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycledViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(final int dx) {
        if (getChildCount() == 0) {
            return;
        }
        displayOffset += dx;
        int left = displayOffset;

        if (centerChilds && leftViewIndex == -1 && rightViewIndex == adapter.getCount()) {
            // Every item is attached: when together they are narrower than the list, centre them.
            int total = -dividerWidth;
            for (int i = 0; i < getChildCount(); i++) {
                total += getChildAt(i).getMeasuredWidth() + dividerWidth;
            }
            if (total < getWidth()) {
                left = (getWidth() - total) / 2;
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childTop = (getHeight() - child.getMeasuredHeight()) / 2;
            child.layout(left, childTop, left + childWidth, childTop + child.getMeasuredHeight());
            left += childWidth + dividerWidth;
        }
    }

    /**
     * Scrolls with the finger, flings, and reports a tap on an item to the item click listener.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                nextX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            synchronized (HorizontalListView.this) {
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                    int position = leftViewIndex + 1 + i;
                    performItemClick(child, position, adapter.getItemId(position));
                    return true;
                }
            }
            return false;
        }
    }
}
