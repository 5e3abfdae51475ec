/*
 * Runnable that asks its horizontal list view for a new layout pass, so that the request can be
 * posted and run later.
 */
package com.calmetra.wmc.components;

class HorizontalListViewLayoutRunnable implements Runnable {

    // Owner list view
    final HorizontalListView listView;

    HorizontalListViewLayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.requestLayout();
    }
}
