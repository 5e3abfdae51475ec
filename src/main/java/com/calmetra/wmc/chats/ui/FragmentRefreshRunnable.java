/*
 * Runnable that calls runInBackground on the recipient watcher's referenced fragment if the
 * reference still yields one; otherwise it does nothing.
 */
package com.calmetra.wmc.chats.ui;

class FragmentRefreshRunnable implements Runnable {

    final MessageComposerFragment.RecipientTextWatcher ref;

    FragmentRefreshRunnable(MessageComposerFragment.RecipientTextWatcher ref) {
        this.ref = ref;
    }

    @Override
    public void run() {
        if (ref.fragmentRef.get() != null) {
            ref.fragmentRef.get().runInBackground();
        }
    }
}
