/*
 * Posted by deactivateTab, this hides the indicator, unselects the icon and sets the label to the
 * dialer colour, so isActive then returns false.
 */
package com.calmetra.wmc.calls.ui.tablet;

import android.view.View;

class TabDeactivateRunnable implements Runnable {

    final CallsTabView owner;

    TabDeactivateRunnable(CallsTabView view) {
        owner = view;
    }

    @Override
    public void run() {
        // Deactivate the tab
        owner.indicator.setVisibility(View.INVISIBLE);
        owner.tabIcon.setSelected(false);
        owner.label.setTextColor(owner.dialerTextColor);
    }

}
