/*
 * Feeds every text change of the observed field into the debounced watcher, which restarts its
 * delay each time.
 */
package com.calmetra.wmc.components;

import android.text.Editable;
import android.text.TextWatcher;

class QueryTextWatcher implements TextWatcher {

    /**
     * Victim object.
     */
    final DebouncedTextWatcher owner;


    /**
     * Constructor.
     *
     * @param owner Debounced text watcher.
     */
    QueryTextWatcher(DebouncedTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed before storing, so edits that only add spaces at the ends still reschedule but
        // deliver the same query.
        owner.query = s.toString().trim();
        owner.scheduleQuery();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // no implementation
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no implementation
    }
}
