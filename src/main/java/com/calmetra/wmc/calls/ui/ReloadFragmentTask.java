package com.calmetra.wmc.calls.ui;

/**
 * Runnable that calls loadEntries on the fragment it was built with.
 */
class ReloadFragmentTask implements Runnable {

    final CallLogFragment fragment;

    ReloadFragmentTask(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadEntries();
    }
}
