/*
 * Click listener on the control fragment's dialer button: it logs the click at debug level, then
 * passes the clicked button itself to toggleDialer.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;

class DialerClickListener implements View.OnClickListener {

    final CallOngoingControlFragment fragment;

    DialerClickListener(CallOngoingControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ReportManagerAPI.debug(fragment.TAG, "Dialer button | onClickListener");
        fragment.toggleDialer(v);
    }
}
