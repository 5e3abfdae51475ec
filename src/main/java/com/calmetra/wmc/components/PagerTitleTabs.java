package com.calmetra.wmc.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page titles bound to a {@link ViewPager}: the title of the current page is shown selected
 * and a click on a title turns to its page.
 */
public class PagerTitleTabs extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private final TabClickListener tabClickListener = new TabClickListener(this);

    public PagerTitleTabs(Context context) {
        this(context, null);
    }

    public PagerTitleTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Binds the tabs to the pager, so they follow its page changes and turn its pages.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            updateSelection(viewPager.getCurrentItem());
        }
    }

    /**
     * Adds the next page's title. The row is split in tabCount equal parts, one for each tab.
     */
    public void addTab(String title, int tabCount) {
        setWeightSum(tabCount);
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(tabClickListener);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (viewPager != null) {
            updateSelection(viewPager.getCurrentItem());
        }
    }

    /**
     * Turns the pager to the page of the clicked title.
     */
    void onTabClicked(View tab) {
        int index = indexOfChild(tab);
        if (index >= 0 && viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
