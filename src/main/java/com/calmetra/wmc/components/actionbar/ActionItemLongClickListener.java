/*
 * Shows a short toast with an action item's title when its view is long pressed.
 */
package com.calmetra.wmc.components.actionbar;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

class ActionItemLongClickListener implements View.OnLongClickListener {

    final ActionBar bar;
    final ActionItem item;

    ActionItemLongClickListener(ActionBar actionBar, ActionItem actionItem) {
        bar = actionBar;
        item = actionItem;
    }

    /**
     * The toast is posted to the main looper through a new Handler, and true is returned so the
     * long press is consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        //Display a disposable Toast with the action's title
        (new Handler(Looper.getMainLooper())).post(new ToastRunnable(this));

        return true;
    }
}
