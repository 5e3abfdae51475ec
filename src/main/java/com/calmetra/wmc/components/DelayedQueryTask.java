/*
 * Posted by the debounced watcher; it passes the latest trimmed query to the listener, and does
 * nothing once detach has cleared that listener.
 */
package com.calmetra.wmc.components;

class DelayedQueryTask implements Runnable {

    /**
     * Victim object.
     */
    final DebouncedTextWatcher owner;

    /**
     * Constructor.
     *
     * @param owner Debounced watcher.
     */
    DelayedQueryTask(DebouncedTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onText(owner.query);
        }
    }
}
