package com.calmetra.wmc.components;

import android.view.View;

/**
 * Tears down the debounced watcher once its field leaves the window, removing both listeners and
 * any pending query; attaching the field again does not restore them.
 */
class ViewDetachListener implements View.OnAttachStateChangeListener {

    /**
     * Victim object.
     */
    final DebouncedTextWatcher owner;

    /**
     * Constructor.
     * @param owner Debounced watcher.
     */
    ViewDetachListener(DebouncedTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // no implementation
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        owner.detach();
    }
}
