package com.calmetra.wmc.calls.ui.tablet;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calmetra.wmc.BaseFragment;

/**
 * Key listener
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {

    final CallsDialogFragment owner;

    DialogKeyListener(CallsDialogFragment frag) {
        owner = frag;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true only when a body exists and consumes the key. Only key up events
        // are passed to handleKeyUp.
        BaseFragment fragment = owner.getBodyFragment();
        return (null != fragment && event.getAction() == KeyEvent.ACTION_UP
                && fragment.handleKeyUp(keyCode));
    }
}
