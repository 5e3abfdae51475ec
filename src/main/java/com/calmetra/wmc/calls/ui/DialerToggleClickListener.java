/*
 * Click listener that flips the dialer, showing it when isDialerVisible is false and hiding it
 * otherwise, whichever view was clicked.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

class DialerToggleClickListener implements View.OnClickListener {

    final CallOngoingFragment fragment;

    DialerToggleClickListener(CallOngoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.isDialerVisible()) {
            fragment.showDialer();
        } else {
            fragment.hideDialer();
        }
    }
}
