package com.calmetra.wmc.contacts.list.ui;

import obfuscated.CompleteListener;

/**
 * Class that wraps the existing callback so that the lookup table is
 * regenerated before the callback is notified.
 *
 */
class ChainedRefreshCallback implements CompleteListener {

    /**
     * Rebuilds the adapter's lookup table on completion, then forwards to the wrapped listener,
     * which may be null.
     */
    final AbstractSublistContactsListAdapter adapter;
    final CompleteListener callback;

    ChainedRefreshCallback(AbstractSublistContactsListAdapter adapter, CompleteListener callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // This must run before the listener so it sees items that match listItems.
        adapter.generateLookupTable(); // Regenerate the lookup table
        if (callback != null) {
            callback.onComplete();
        }
    }
}
