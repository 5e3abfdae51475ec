/*
 * Handles a tap on the load-more row in button mode. It passes its stored entry and the row's two
 * views to LoadMoreEntry.dispatchShowLoading, which shows the loading state and requests older
 * messages.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;
import android.widget.TextView;

class LoadMoreClickListener implements View.OnClickListener {
    final LoadMoreEntry loadMoreEntry;
    final TextView loadMore;
    final View progressBar;

    LoadMoreClickListener(LoadMoreEntry loadMoreEntry, TextView loadMore, View progressBar) {
        this.loadMoreEntry = loadMoreEntry;
        this.loadMore = loadMore;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        LoadMoreEntry.dispatchShowLoading(loadMoreEntry, loadMore, progressBar);
    }
}
