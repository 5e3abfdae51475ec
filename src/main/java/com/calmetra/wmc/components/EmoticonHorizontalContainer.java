/*
 * Shows a horizontally scrolling strip of icon tabs, one per page of a bound ViewPager, and keeps
 * the strip and the pager on the same page. setViewPager must be called first: it registers this
 * view as the pager's page-change listener and builds the tabs through populateTabs, and
 * setCurrentItem throws until a pager is bound. Every selection, whether a swipe arriving through
 * onPageSelected or a direct call, goes through setCurrentItem. That method moves the pager, marks
 * the matching tab selected, posts a scroll to it and restyles every tab background relative to
 * the new current item.
 */
package com.calmetra.wmc.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.singtel.wavee.release.R;

public class EmoticonHorizontalContainer extends HorizontalScrollView implements PagerListener {

	/**
	 * Holds one inflated ImageView per adapter page, in page order, and is the only child of the
	 * scroll view.
	 */
	private final LinearLayout tabContainer;
	/**
	 * Index of the selected page; updateTabBackground compares each tab position against it.
	 */
	private int currentItem;

	ViewPager viewPager;

	/**
	 * Latest pending scroll request, kept so that a newer request or detaching can remove it and
	 * attaching can post it again.
	 */
	Runnable scrollRunnable;
	private final OnClickListener tabClickListener = new EmoticonTabClickListener(this);

	public EmoticonHorizontalContainer(Context context) {
		super(context);
		tabContainer = new LinearLayout(context);
		initView();
	}

	public EmoticonHorizontalContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabContainer = new LinearLayout(context);
		initView();
	}

	private void initView() {
		setHorizontalScrollBarEnabled(false);
		// Wrapping the width lets the row grow past the visible area and scroll.
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void scrollToTab(int tabIndex) {
		final View tabView = tabContainer.getChildAt(tabIndex);

		// Dropping the earlier request first means rapid selections only scroll to the latest tab.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		scrollRunnable = new ScrollToTabRunnable(this, tabView);
		post(scrollRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The last scroll request is posted again on every attach, even if it already ran before
		// the view was detached.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	private void addTab(int index, int icon) {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		// The container is passed only for layout params; with attachToRoot false the tab is added
		// explicitly below.
		final ImageView tabView = (ImageView)inflater.inflate(R.layout.emoticons_tab_icon, tabContainer, false);
		tabView.setTag(index);
		tabView.setOnClickListener(tabClickListener);
		// An icon of 0 means none was supplied, so the image from the layout is kept.
		if (icon != 0) {
			tabView.setImageResource(icon);
		}
		// This styles the tab against the currentItem from before the rebuild; the setCurrentItem
		// call at the end of populateTabs restyles every tab again.
		updateTabBackground(index, tabView);
		tabContainer.addView(tabView);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// No-op
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// No-op
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	public void setViewPager(ViewPager viewPager) {
		// Rebinding the same pager does nothing, so the tabs are not rebuilt.
		if (this.viewPager != viewPager) {
			if (this.viewPager != null) {
				this.viewPager.setOnPageChangeListener(null);
			}

			// An adapter is required because populateTabs reads the page count and icons from it.
			PagerAdapter adapter = viewPager.getAdapter();

			if (adapter == null) {
				throw new IllegalStateException("ViewPager does not have adapter instance.");
			}

			this.viewPager = viewPager;
			viewPager.setOnPageChangeListener(this);
			populateTabs();
		}
	}

	/**
	 * Create/replace all existing tabs
	 */
	public void populateTabs() {
		tabContainer.removeAllViews();
		PagerAdapter pagerAdapter = viewPager.getAdapter();

		ItemSizeProvider itemSizeProvider = null;
		// When the adapter implements ItemSizeProvider, getItemSize(i) becomes tab i's icon
		// resource; otherwise every tab gets 0.
		if (pagerAdapter instanceof ItemSizeProvider) {
			itemSizeProvider = (ItemSizeProvider)pagerAdapter;
		}

		final int adapterCount = pagerAdapter.getCount();
		for (int i = 0; i < adapterCount; i++) {
			int icon = 0;

			if (itemSizeProvider != null) {
				icon = itemSizeProvider.getItemSize(i);
			}
			addTab(i, icon);
		}

		// Clamps the selection to the new page count: with 3 pages a stored index of 5 becomes 2,
		// and with 0 pages it becomes 0.
		if (currentItem >= adapterCount) {
			currentItem = Math.max(0, adapterCount - 1);
		}
		setCurrentItem(currentItem);

		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// This is stored before the loop because updateTabBackground reads currentItem.
		currentItem = item;
		viewPager.setCurrentItem(item);

		int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = tabContainer.getChildAt(i);
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
			}

			updateTabBackground(i, child);
		}
	}

	private void updateTabBackground(int position, View child) {

		// Example with currentItem 3 and 6 pages: tab 2 gets the left-selected background and tab
		// 4 the right-selected one. Tabs 0, 1, 3 and 5 get the selector, and tab 5 uses its last
		// variant because it is the final page.
		boolean isFirst = position == currentItem - 1;
		boolean isLast = position == currentItem + 1;

		if (isFirst) {
			TypedValue backgroundRes = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.emoticonCategoryTabLeftSelected, backgroundRes, true);
			child.setBackgroundResource(backgroundRes.resourceId);
		} else if (isLast) {
			TypedValue backgroundRes = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.emoticonCategoryTabRightSelectedLast, backgroundRes, true);

			TypedValue backgroundRes2 = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.emoticonCategoryTabRightSelected, backgroundRes2, true);
			child.setBackgroundResource((position == viewPager.getAdapter().getCount() - 1) ? backgroundRes.resourceId : backgroundRes2.resourceId);
		} else {
			TypedValue backgroundRes = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.emoticonCategoryTabSelector, backgroundRes, true);

			TypedValue backgroundRes2 = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.emoticonCategoryTabSelectorLast, backgroundRes2, true);

			child.setBackgroundResource((position == viewPager.getAdapter().getCount() - 1) ? backgroundRes2.resourceId : backgroundRes.resourceId);
		}
	}
}
