/*
 * Shows a short toast with the long pressed item's title, taking bar and item from the listener
 * that made it.
 */
package com.calmetra.wmc.components.actionbar;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final ActionItemLongClickListener listener;

    ToastRunnable(ActionItemLongClickListener actionItemLongClickListener) {
        listener = actionItemLongClickListener;
    }

    @Override
    public void run() {
        // getTitle never returns null, so an untitled item shows an empty toast.
        Toast toast = Toast.makeText(listener.bar.getContext(), listener.item.getTitle(), Toast.LENGTH_SHORT);
        toast.show();
    }
}
