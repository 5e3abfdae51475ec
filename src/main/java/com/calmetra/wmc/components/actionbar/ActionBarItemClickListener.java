/*
 * Runs an action item's own listener when its view is clicked, reading the listener from the item
 * at click time rather than at construction.
 */
package com.calmetra.wmc.components.actionbar;

import android.view.View;

class ActionBarItemClickListener implements View.OnClickListener {

    final ActionBar bar;
    final ActionItem item;

    ActionBarItemClickListener(ActionBar actionBar, ActionItem actionItem) {
        bar = actionBar;
        item = actionItem;
    }

    @Override
    public void onClick(View v) {
        item.getListener().onAction();
    }
}
