/*
 * Forwards a click on an action bar view to the listener given at construction, whatever view was
 * clicked.
 */
package com.calmetra.wmc.components.actionbar;

import android.view.View;

class ActionBarActionClickListener implements View.OnClickListener {

    final ActionBar bar;
    final ActionItem.OnActionListener listener;

    ActionBarActionClickListener(ActionBar actionBar, ActionItem.OnActionListener onActionListener) {
        bar = actionBar;
        listener = onActionListener;
    }

    @Override
    public void onClick(View v) {
        listener.onAction();
    }
}
