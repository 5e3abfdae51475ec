/*
 * Keeps the horizontal list view in step with its adapter. Either notification marks the layout
 * invalid, resets the view, and requests both a redraw and a new layout pass.
 */
package com.calmetra.wmc.components;

import android.database.DataSetObserver;

class HorizontalListViewDataObserver extends DataSetObserver {

    // Owner list view
    final HorizontalListView listView;

    HorizontalListViewDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        // Only a data change sets dataChanged; an invalidation clears the view's state instead.
        listView.dataChanged = true;
        listView.layoutValid = false;
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        listView.layoutValid = false;
        listView.reset();
        listView.clearState();
        listView.invalidate();
        listView.requestLayout();
    }
}
