package com.calmetra.wmc.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of dots, one for each page of a {@link ViewPager}, with the current page's dot filled. A tap
 * left or right of the current dot turns to the previous or next page while swiping is allowed.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    private boolean allowSwipe = true;

    /**
     * Redraws the dots when the pager's adapter gains or loses pages.
     */
    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };
    private PagerAdapter observedAdapter;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorAccent });
        int color = a.getColor(0, Color.GRAY);
        a.recycle();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(color);
    }

    /**
     * Binds the indicator to the pager: it shows the pager's pages and follows its page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(pagesObserver);
            observedAdapter = null;
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            currentPage = viewPager.getCurrentItem();
            observedAdapter = viewPager.getAdapter();
            if (observedAdapter != null) {
                observedAdapter.registerDataSetObserver(pagesObserver);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * When false, taps on the indicator no longer turn pages.
     */
    public void setAllowSwipe(boolean allowSwipe) {
        this.allowSwipe = allowSwipe;
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth()) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dots are two radii apart, and the row is centred in the view.
        float step = 4 * radius;
        float rowWidth = (count - 1) * step;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * step;
            canvas.drawCircle(cx, centerY, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowSwipe || viewPager == null || getPageCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float step = 4 * radius;
            float rowWidth = (getPageCount() - 1) * step;
            float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
            float currentX = startX + currentPage * step;
            if (event.getX() < currentX - radius && currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1);
            } else if (event.getX() > currentX + radius && currentPage < getPageCount() - 1) {
                viewPager.setCurrentItem(currentPage + 1);
            }
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
