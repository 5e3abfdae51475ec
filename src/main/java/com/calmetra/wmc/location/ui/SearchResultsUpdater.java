/*
 * Refreshes the place search results on the UI thread. It hands the results to the search adapter,
 * then makes exactly one of three views visible: the result list when there are results, a
 * progress bar while loading, or the no-results text.
 */
package com.calmetra.wmc.location.ui;

import android.view.View;

import com.singtel.wavee.release.R;

import java.util.ArrayList;

class SearchResultsUpdater implements Runnable
{
    final ArrayList results;
    final boolean loading;
    final LocationFragment fragment;

    SearchResultsUpdater( LocationFragment fragment, ArrayList results, boolean loading )
    {
        this.fragment = fragment;
        this.results = results;
        this.loading = loading;
    }

    @Override
    public void run()
    {
        fragment.searchAdapter.setPlaces( results );
        fragment.searchAdapter.notifyDataSetChanged();

        // These locals shadow the loading and results fields, so the fields are read through this
        // below. The fragment must still have a view.
        View loading = fragment.getView().findViewById( R.id.pb_location_loading );
        View noResults = fragment.getView().findViewById( R.id.tv_no_location_results );
        View results = fragment.getView().findViewById( R.id.lv_location_search_result );

        // Results take priority over the loading flag, so a non-empty list is shown even when
        // loading is true.
        if ( this.results != null && !this.results.isEmpty() )
        {
            loading.setVisibility( View.GONE );
            noResults.setVisibility( View.GONE );
            results.setVisibility( View.VISIBLE );
        } else
        {
            if ( this.loading )
            {
                loading.setVisibility( View.VISIBLE );
                noResults.setVisibility( View.GONE );
                results.setVisibility( View.GONE );
            } else
            {
                loading.setVisibility( View.GONE );
                noResults.setVisibility( View.VISIBLE );
                results.setVisibility( View.GONE );
            }
        }
    }
}
