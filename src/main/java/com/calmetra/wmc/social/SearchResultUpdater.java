/*
 * Applies one search result to the picker's screen. The fragment posts it from onSearchResult
 * through runOnUiThread, so it runs on the main thread. It hides the progress bar and sets the
 * empty-view text. It then replaces the adapter's images with the results when the search
 * succeeded, or clears them when it failed.
 */
package com.calmetra.wmc.social;

import android.view.View;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

class SearchResultUpdater implements Runnable {

    final GoogleImagesPickerFragment fragment;
    final List<GoogleImage> results;
    final boolean showResults;

    SearchResultUpdater(GoogleImagesPickerFragment fragment, List<GoogleImage> results, boolean showResults) {
        this.fragment = fragment;
        this.results = results;
        this.showResults = showResults;
    }

    @Override
    public void run() {
        // Set progress bar
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
        if (fragment.adapter == null) {
            ReportManagerAPI.error(fragment.TAG, "null adapter impossible to update");
            return;
        }
        // Set empty text
        TextView emptyText = (TextView) fragment.getView().findViewById(android.R.id.empty);
        if (emptyText != null) {
            // The empty view only shows while the grid has no items. A failed search that still
            // carries results clears the grid and shows the search-term hint, not the no-results
            // text.
            if (!results.isEmpty()) {
                emptyText.setText(fragment.getString(R.string.please_insert_search_term));
            } else {
                emptyText.setText(fragment.getString(R.string.no_results_found));
            }
        }

        ReportManagerAPI.debug(fragment.TAG, "on search result: " + showResults + " result: " + results);
        if (showResults) {
            fragment.adapter.setImages(results);
        } else {
            fragment.adapter.clearImages();
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
