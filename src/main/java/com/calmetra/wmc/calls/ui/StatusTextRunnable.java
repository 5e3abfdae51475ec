/*
 * Sets the call status text on the UI thread. The view and the status TextView are checked again
 * because the fragment may have lost its view between posting and running.
 */
package com.calmetra.wmc.calls.ui;

import android.widget.TextView;

import com.singtel.wavee.release.R;

class StatusTextRunnable implements Runnable {
    final IngoingCallFragment fragment;
    final String text;

    StatusTextRunnable(IngoingCallFragment callFragment, String text) {
        this.fragment = callFragment;
        this.text = text;
    }

    @Override
    public void run() {
        if (fragment.getView() != null && fragment.getView().findViewById(R.id.tv_call_status) != null) {
            ((TextView) fragment.getView().findViewById(R.id.tv_call_status)).setText(this.text);
        }
    }
}
