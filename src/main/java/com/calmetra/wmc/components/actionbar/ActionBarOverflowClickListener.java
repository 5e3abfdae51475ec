/*
 * Runs the action item's listener on a click of the overflow view, reading the listener from the
 * item when the click happens.
 */
package com.calmetra.wmc.components.actionbar;

import android.view.View;

class ActionBarOverflowClickListener implements View.OnClickListener {

    final ActionBar bar;
    final ActionItem item;

    ActionBarOverflowClickListener(ActionBar actionBar, ActionItem actionItem) {
        bar = actionBar;
        item = actionItem;
    }

    @Override
    public void onClick(View v) {
        item.getListener().onAction();
    }
}
