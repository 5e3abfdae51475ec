/*
 * UI-thread step posted by DeleteCallsResultHandler: it reaches the fragment through that handler
 * and reloads the entries of a CallsPagerFragment parent, ignoring other parents.
 */
package com.calmetra.wmc.calls.ui;

class UpdateEntriesTask implements Runnable {
    final DeleteCallsResultHandler callback;

    UpdateEntriesTask(final DeleteCallsResultHandler callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.fragment.getParentFragment() instanceof CallsPagerFragment) {
            ((CallsPagerFragment) callback.fragment.getParentFragment()).updateEntries();
        }
    }
}
