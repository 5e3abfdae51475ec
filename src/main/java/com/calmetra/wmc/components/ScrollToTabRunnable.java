package com.calmetra.wmc.components;

import android.view.View;

/**
 * Scrolls the tab strip so that the given tab sits in its middle. Posted, so it runs once layout
 * has placed the tab.
 */
class ScrollToTabRunnable implements Runnable {

	final EmoticonHorizontalContainer container;
	final View tabView;

	ScrollToTabRunnable(EmoticonHorizontalContainer container, View tabView) {
		this.container = container;
		this.tabView = tabView;
	}

	@Override
	public void run() {
		if (tabView != null) {
			int scrollPos = tabView.getLeft() - (container.getWidth() - tabView.getWidth()) / 2;
			container.smoothScrollTo(scrollPos, 0);
		}
		// Done: nothing is left to post again on the next attach.
		container.scrollRunnable = null;
	}
}
