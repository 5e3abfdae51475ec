/*
 * Posted to the UI thread by CallsTabView.activateTab, this shows the indicator, selects the icon
 * and sets the label to the call text colour.
 */
package com.calmetra.wmc.calls.ui.tablet;

import android.view.View;

class TabActivateRunnable implements Runnable {

    final CallsTabView owner;

    TabActivateRunnable(CallsTabView tabView) {
        owner = tabView;
    }

    @Override
    public void run() {
        // Re-activate the tab
        owner.indicator.setVisibility(View.VISIBLE);
        owner.tabIcon.setSelected(true);
        owner.label.setTextColor(owner.callTextColor);
    }

}
