/*
 * Click handler on the match-count view that opens the search results dialog over the full match
 * map, with the composer's contacts callback handling the chosen number.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

import java.util.Map;

class ResultsClickListener implements View.OnClickListener {

    /**
     * Raw Map; it is the same map the summary task built and showed.
     */
    final Map results;

    final ContactSummaryTask parent;

    ResultsClickListener(ContactSummaryTask parent, Map results) {
        this.parent = parent;
        this.results = results;
    }

    @Override
    public void onClick(View v) {
        // show results view
        SearchResultsDialogFragment.newInstance(parent.fragment.getActivity(), results, parent.fragment.createContactsCallback())
                .show(parent.fragment.getFragmentManager(), "results");
    }
}
